package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;

public final class TippySaveErrorListener implements b.a.b.n.a_2 {

    public final ResultListener callback;

    public TippySaveErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void a(VolleyError error) {
        // Reports failure under code 10 with the status of error.Qrb, or 0 when it is null.
        int status = 0;
        b.a.b.j response = error.Qrb;
        if (response != null) {
            status = response.statusCode;
        }

        callback.onResult(10, false, status, "");
        error.printStackTrace();
    }
}
