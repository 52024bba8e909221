/*
 * Turns a successful change-password request into a success callback for the waiting
 * ResultListener.
 */
package app.network;

import app.ble.listener.ResultListener;

import org.json.JSONObject;
import com.android.volley.Response;

public final class ChangePasswordResponseListener implements Response.Listener<JSONObject> {

    public final ResultListener callback;

    public ChangePasswordResponseListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reports success under code 5 with a fixed status 201, whatever the server sent.
     */
    @Override
    public void onResponse(JSONObject response) {
        // The 201 is fixed here, so the callback never sees the server's real status.
        callback.onResult(5, true, 201, "");
    }
}
