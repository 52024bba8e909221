package app.network;

import app.ble.listener.ResultListener;

import org.json.JSONObject;

public final class Status5ResponseListener implements b.a.b.n.b_2<JSONObject> {

    public final ResultListener callback;

    public Status5ResponseListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reports success under code 5 with a fixed status 201, whatever the server sent.
     */
    @Override
    public void h(JSONObject response) {
        String responseLog = "response: " + response;

        callback.onResult(5, true, 201, "");
    }
}
