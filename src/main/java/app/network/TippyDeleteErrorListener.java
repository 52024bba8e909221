package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class TippyDeleteErrorListener implements Response.ErrorListener {

    public final ResultListener callback;

    public TippyDeleteErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reports a failed delete under code 11 with the server's status, or 0 without a reply.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        int status = 0;
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            status = response.statusCode;
        }
        callback.onResult(11, false, status, "");
        error.printStackTrace();
    }
}
