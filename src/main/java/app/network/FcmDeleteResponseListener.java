/*
 * Reports a successful Fcm delete to the callback under code 3 with a fixed status 203; the
 * response body is ignored.
 */
package app.network;

import app.ble.listener.ResultListener;

import org.json.JSONObject;
import com.android.volley.Response;

public final class FcmDeleteResponseListener implements Response.Listener<JSONObject> {

    public final ResultListener callback;

    public FcmDeleteResponseListener(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        callback.onResult(3, true, 203, "");
    }
}
