/*
 * Implemented by screens; AppPreferences casts its activity arguments to it, so any activity that
 * starts those requests must implement it.
 */
package app.ble.listener;

/**
 * Receives the outcome of a request or task. code tells which request it was (the codes that the
 * screens switch on), success whether it went well, status the HTTP status (0 without a reply)
 * and msg a reply body where a request passes one on.
 */
public interface ResultListener {
    void onResult(int code, boolean success, int status, String msg);
}
