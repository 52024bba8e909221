/*
 * Turns a failed privacy update into a failure callback for the waiting ResultListener.
 */
package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public final class PrivacyUpdateErrorListener implements Response.ErrorListener {

    public final ResultListener callback;

    public PrivacyUpdateErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reports failure under code 24 with the status of error.networkResponse, or 0 when it is null, then
     * prints the stack trace.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        int status = 0;
        // Volley leaves this null when no HTTP reply arrived, as on a timeout, and the status then
        // stays 0.
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            status = response.statusCode;
        }

        // One call covers both cases; only the status differs.
        callback.onResult(24, false, status, "");
        error.printStackTrace();
    }
}
