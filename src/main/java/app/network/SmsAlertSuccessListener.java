/*
 * Answers a successful alarm SMS request for the waiting ResultListener.
 */
package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.Response;

import org.json.JSONObject;

public final class SmsAlertSuccessListener implements Response.Listener<JSONObject> {

    public final ResultListener callback;

    public SmsAlertSuccessListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * The alarm SMS request was accepted: reports code 20 with status 201.
     */
    @Override
    public void onResponse(JSONObject response) {
        // The 201 is fixed and the reply body is not read, so the message stays empty.
        callback.onResult(20, true, 201, "");
    }
}
