package app.network;

import app.ble.listener.ResultListener;

import org.json.JSONObject;
import com.android.volley.Response;

/**
 * This class handles the response sent from server when a registration request has succeded.
 */
public final class RegisterResponseListener implements Response.Listener<JSONObject> {

    final public ResultListener callback;

    /**
     * RegisterResponseListener constructor.
     * @param callback receives the result of the request
     */
    public RegisterResponseListener(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Called with the server's response, a Json Object, and reports the success to the callback.
     * @param response  Response from the server, the response is a Json Object.
     */
    @Override
    public void onResponse(JSONObject response) {
        // Code 1, as RegisterErrorListener reports, with a fixed 201.
        callback.onResult(1, true, 201, "");
    }
}
