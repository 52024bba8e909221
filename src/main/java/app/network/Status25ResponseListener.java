package app.network;

import app.ble.listener.ResultListener;

import org.json.JSONObject;

public final class Status25ResponseListener implements b.a.b.n.b_2<JSONObject> {

    public final ResultListener callback;

    public Status25ResponseListener(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void h(JSONObject response) {
        // Reports success under code 25 with a fixed status 200. The response is not read.
        callback.onResult(25, true, 200, "");
    }
}
