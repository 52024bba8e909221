/*
 * Turns a successful password-reset request into a success callback for the waiting
 * ResultListener.
 */
package app.network;

import app.ble.listener.ResultListener;

import org.json.JSONObject;
import com.android.volley.Response;

public final class ResetPasswordResponseListener implements Response.Listener<JSONObject> {

    public final ResultListener callback;

    public ResetPasswordResponseListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reports success under code 4 with a fixed status 200. The response body is not read.
     */
    @Override
    public void onResponse(JSONObject response) {
        // The 200 is fixed, so the server's real status is not passed on.
        callback.onResult(4, true, 200, "");
    }
}
