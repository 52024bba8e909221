/*
 * Sends a JSON object request with the token from DataManager in an Authorization header and a
 * method-override header naming PUT.
 */
package app.network;

import com.galvavel.antiabandon.model.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public final class AuthorizedPutRequest extends JsonObjectRequest {

    public AuthorizedPutRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String,String> getHeaders() {
        Map<String,String> params = new HashMap();
        params.put("Authorization", "Bearer "+DataManager.getinstance().getJWT_Token());
        // The override header asks the server to handle the call as PUT, while the real HTTP
        // method is still the one given to the constructor.
        params.put("X-HTTP-Method-Override", "PUT");
        return params;
    }
}
