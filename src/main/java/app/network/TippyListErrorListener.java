package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public final class TippyListErrorListener implements Response.ErrorListener {

    public final ResultListener callback;

    public TippyListErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Reports failure under code 8 with the status of error.networkResponse, or 0 when it is null. Stored
        // data is left untouched.
        int status = 0;
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            status = response.statusCode;
        }
        callback.onResult(8, false, status, "");
        error.printStackTrace();
    }
}
