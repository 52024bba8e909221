/*
 * Turns a failed registration into a failure callback for the waiting ResultListener, then prints
 * the error's stack trace.
 */
package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public final class RegisterErrorListener implements Response.ErrorListener {

    public final ResultListener callback;

    public RegisterErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Both branches report failure under code 1 with an empty message. The status is that of
        // error.networkResponse, or 0 when it is null.

        int status = 0;
        // Null when no HTTP reply arrived, as on a timeout or with no network; the status then
        // stays 0.
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            status = response.statusCode;
            callback.onResult(1, false, status, "");
        } else {
            callback.onResult(1, false, status, "");
        }
        // Runs only after the callback has been told.
        error.printStackTrace();
    }
}
