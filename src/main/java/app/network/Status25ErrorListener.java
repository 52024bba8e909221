package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;

public final class Status25ErrorListener implements b.a.b.n.a_2 {

    public final ResultListener callback;

    public Status25ErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void a(VolleyError error) {
        // Reports failure under code 25 with the status of error.Qrb, or 0 when it is null. The
        // message is always empty.
        int status = 0;
        b.a.b.j response = error.Qrb;
        if (response != null) {
            status = response.statusCode;
            callback.onResult(25, false, status, "");
        } else {
            String errorStatus = "";
            callback.onResult(25, false, status, errorStatus);
        }
        error.printStackTrace();
    }
}
