package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;

public final class FcmDeleteErrorListener implements b.a.b.n.a_2 {

    public final ResultListener callback;

    public FcmDeleteErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void a(VolleyError error) {
        // Reports failure under code 3 with the status of error.Qrb, or 0 when it is null.
        b.a.b.j response = error.Qrb;
        int status = 0;
        if (response != null) {
            status = response.statusCode;
        }

        callback.onResult(3, false, status, "");
        error.printStackTrace();
    }
}
