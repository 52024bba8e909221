/*
 * Turns a failed change-password request into a failure callback for the waiting ResultListener,
 * then prints the error's stack trace.
 */
package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public final class ChangePasswordErrorListener implements Response.ErrorListener {

    public final ResultListener callback;

    public ChangePasswordErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reports failure under code 5 with the status of error.networkResponse, or 0 when it is null. The message
     * is always empty.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        int status = 0;
        // Volley leaves this null when no HTTP reply arrived, as on a timeout or with no
        // connection, so the status stays 0.
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            status = response.statusCode;
            callback.onResult(5, false, status, "");
        } else {
            callback.onResult(5, false, status, "");
        }
        // Printed only after the callback has been told.
        error.printStackTrace();
    }
}
