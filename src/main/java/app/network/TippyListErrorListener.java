package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;

public final class TippyListErrorListener implements b.a.b.n.a_2 {

    public final ResultListener callback;

    public TippyListErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void a(VolleyError error) {
        // Reports failure under code 8 with the status of error.Qrb, or 0 when it is null. Stored
        // data is left untouched.
        int status = 0;
        b.a.b.j response = error.Qrb;
        if (response != null) {
            status = response.statusCode;
        }
        callback.onResult(8, false, status, "");
        String log = "Error in retrieving tippy data: " + status;
        error.printStackTrace();
    }
}
