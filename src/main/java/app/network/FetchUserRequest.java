package app.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galvavel.antiabandon.model.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request sent on behalf of the signed-in user (the alarm SMS): the Authorization header
 * carries the JWT token read from DataManager when the request is sent.
 */
public final class FetchUserRequest extends JsonObjectRequest {

    public FetchUserRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer " + DataManager.getinstance().getJWT_Token());
        return params;
    }
}
