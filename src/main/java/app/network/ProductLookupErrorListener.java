/*
 * Turns a failed product lookup into a failure callback for the waiting ResultListener, then
 * prints the error's stack trace.
 */
package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public final class ProductLookupErrorListener implements Response.ErrorListener {

    public final ResultListener callback;

    public ProductLookupErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Reports failure under code 25 with the status of error.networkResponse, or 0 when it is null. The
        // message is always empty.
        int status = 0;
        // Volley leaves networkResponse null when no HTTP reply came back, such as on a timeout or
        // a lost connection.
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            status = response.statusCode;
            callback.onResult(25, false, status, "");
        } else {
            callback.onResult(25, false, status, "");
        }
        // Runs only after the callback has been told.
        error.printStackTrace();
    }
}
