/*
 * Answers a successful privacy check for the waiting ResultListener.
 */
package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.Response;

import org.json.JSONObject;

public final class ConfirmSuccessListener implements Response.Listener<JSONObject> {

    public final ResultListener callback;

    public ConfirmSuccessListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * The accepted privacy version is current: reports code 23 with status 200.
     */
    @Override
    public void onResponse(JSONObject response) {
        // The reply body is not read, so msg stays empty, unlike ResultCodeListener, which passes
        // the body on.
        callback.onResult(23, true, 200, "");
    }
}
