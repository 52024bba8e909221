package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ConfirmErrorListener implements Response.ErrorListener {

    public final ResultListener callback;

    public ConfirmErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reports the privacy check's failure under code 23 with the server's status (400: a newer
     * privacy version waits for acceptance), or 0 without a reply.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        int status = 0;
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            status = response.statusCode;
        }
        callback.onResult(23, false, status, "");
        error.printStackTrace();
    }
}
