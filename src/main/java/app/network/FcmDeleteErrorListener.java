/*
 * Turns a failed Fcm delete call into a ResultListener report, then prints the stack trace.
 */
package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public final class FcmDeleteErrorListener implements Response.ErrorListener {

    public final ResultListener callback;

    public FcmDeleteErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Reports failure under code 3 with the status of error.networkResponse, or 0 when it is null.
        NetworkResponse response = error.networkResponse;
        int status = 0;
        if (response != null) {
            status = response.statusCode;
        }

        // Code 3 is also used by FcmDeleteResponseListener, so the callback tells failure from
        // success by the boolean and status; the message is always empty.
        callback.onResult(3, false, status, "");
        error.printStackTrace();
    }
}
