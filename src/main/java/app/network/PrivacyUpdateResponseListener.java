/*
 * Turns a successful privacy update into a success callback for the waiting ResultListener.
 */
package app.network;

import app.ble.listener.ResultListener;

import org.json.JSONObject;
import com.android.volley.Response;

public final class PrivacyUpdateResponseListener implements Response.Listener<JSONObject> {

    public final ResultListener callback;

    public PrivacyUpdateResponseListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reports success under code 24 with a fixed status 200. The body is ignored.
     */
    @Override
    public void onResponse(JSONObject response) {
        // The message stays empty, unlike ResultCodeListener, which passes the reply body on.
        callback.onResult(24, true, 200, "");
    }
}
