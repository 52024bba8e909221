package app.network;

import app.ble.listener.ResultListener;

import org.json.JSONObject;
import com.android.volley.Response;

public final class Status5ResponseListener implements Response.Listener<JSONObject> {

    public final ResultListener callback;

    public Status5ResponseListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reports success under code 5 with a fixed status 201, whatever the server sent.
     */
    @Override
    public void onResponse(JSONObject response) {
        callback.onResult(5, true, 201, "");
    }
}
