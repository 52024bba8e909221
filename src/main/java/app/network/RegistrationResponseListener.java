package app.network;

import app.ble.listener.ResultListener;

import org.json.JSONObject;

public final class RegistrationResponseListener implements b.a.b.n.b_2<JSONObject> {

    public final ResultListener callback;

    public RegistrationResponseListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reports success under code 24 with a fixed status 200. The body is ignored.
     */
    @Override
    public void h(JSONObject response) {
        String responseLog = "registration response: " + response;

        callback.onResult(24, true, 200, "");
    }
}
