/*
 * Turns a failed password reset into a failure callback for the waiting ResultListener; the error
 * itself is not logged.
 */
package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public final class ResetPasswordErrorListener implements Response.ErrorListener {

    public final ResultListener callback;

    public ResetPasswordErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reports failure under code 4 with the status of error.networkResponse, or 0 when it is null. The message
     * is always empty.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        int status = 0;
        // Null when no HTTP reply arrived, as on a timeout. The callback then sees 0, so 0 means
        // the server never answered rather than an HTTP status.
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            status = response.statusCode;
            callback.onResult(4, false, status, "");
        } else {
            callback.onResult(4, false, status, "");
        }
    }
}
