/*
 * Builds a JSON object request that adds a single Authorization header, made of the word Bearer, a
 * space and the token held by DataManager. Method, URL, body and listeners pass unchanged to
 * JsonObjectRequest.
 */
package app.network;

import com.galvavel.antiabandon.model.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public final class AuthorizedLoggingRequest extends JsonObjectRequest {

    public AuthorizedLoggingRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String,String> getHeaders() {
        Map<String,String> params = new HashMap();
        params.put("Authorization", "Bearer "+DataManager.getinstance().getJWT_Token());
        return params;
    }
}
