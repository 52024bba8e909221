package app.network;

import app.ble.listener.ResultListener;

import org.json.JSONObject;

public final class FcmDeleteResponseListener implements b.a.b.n.b_2<JSONObject> {

    public final ResultListener callback;

    public FcmDeleteResponseListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reports success under code 3 with a fixed status 203, whatever the server sent.
     */
    @Override
    public void h(JSONObject response) {
        String responseLog = "fcm delete response: " + response;

        callback.onResult(3, true, 203, "");
    }
}
