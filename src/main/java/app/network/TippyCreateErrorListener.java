/*
 * Turns a failed tippy creation into a failure callback for the waiting ResultListener, then
 * prints the error's stack trace.
 */
package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public final class TippyCreateErrorListener implements Response.ErrorListener {

    public final ResultListener callback;

    public TippyCreateErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Reports failure under code 9 with the status of error.networkResponse, or 0 when it is null.
        int status = 0;
        // Null when no HTTP reply arrived, so a status of 0 tells the caller the server never
        // answered.
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            status = response.statusCode;
        }

        callback.onResult(9, false, status, "");
        error.printStackTrace();
    }
}
