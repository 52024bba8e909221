/*
 * Serves as both the success listener and the error listener of one Volley request. Either outcome
 * goes to a ResultListener under a single fixed code; the subclasses only fix that code.
 */
package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Reports a reply under the given code: success with status 200 and the reply body as msg, or
 * failure with the server's status (0 without a reply).
 */
public class ResultCodeListener implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * The code every report carries, such as 23, 20 or 11 in the subclasses.
     */
    public final int code;
    public final ResultListener callback;

    public ResultCodeListener(int code, ResultListener callback) {
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Only this path passes a message: the whole reply, written out as JSON text.
        callback.onResult(code, true, 200, response.toString());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int status = 0;
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            status = response.statusCode;
        }
        callback.onResult(code, false, status, "");
    }
}
