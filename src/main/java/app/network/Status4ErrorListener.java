package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;

public final class Status4ErrorListener implements b.a.b.n.a_2 {

    public final ResultListener callback;

    public Status4ErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reports failure under code 4 with the status of error.Qrb, or 0 when it is null. The message
     * is always empty.
     */
    @Override
    public void a(VolleyError error) {
        String errorLog = "Error in retrieving data:" + error;

        int status = 0;
        b.a.b.j response = error.Qrb;
        if (response != null) {
            status = response.statusCode;
            callback.onResult(4, false, status, "");
        } else {
            String errorStatus = "";
            callback.onResult(4, false, status, errorStatus);
        }
    }
}
