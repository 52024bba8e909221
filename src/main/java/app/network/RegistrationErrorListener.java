package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;

public final class RegistrationErrorListener implements b.a.b.n.a_2 {

    public final ResultListener callback;

    public RegistrationErrorListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reports failure under code 24 with the status of error.Qrb, or 0 when it is null, then
     * prints the stack trace.
     */
    @Override
    public void a(VolleyError error) {
        String errorLog = "Register, Error in retrieving data: " + error;

        int status = 0;
        b.a.b.j response = error.Qrb;
        if (response != null) {
            status = response.statusCode;
        }

        callback.onResult(24, false, status, "");
        error.printStackTrace();
    }
}
