/*
 * Binds ResultCodeListener to code 23, so its error path and its success path both report under
 * that code.
 */
package app.network;

import app.ble.listener.ResultListener;

/**
 * Reports the privacy check's failure under code 23 with the server's status (400: a newer
 * privacy version waits for acceptance), or 0 without a reply.
 */
public final class ConfirmErrorListener extends ResultCodeListener {

    public ConfirmErrorListener(ResultListener callback) {
        super(23, callback);
    }
}
