/*
 * Sends a JSON object request whose headers carry the token read from DataManager and a
 * method-override header set to DELETE. The server can then treat the call as a delete, whatever
 * method the caller passes.
 */
package app.network;

import com.galvavel.antiabandon.model.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public final class AuthorizedDeleteRequest extends JsonObjectRequest {

    public AuthorizedDeleteRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String,String> getHeaders() {
        Map<String,String> params = new HashMap();
        // The token is read each time headers are built, so a token stored after the request was
        // made is still used.
        params.put("Authorization", "Bearer "+DataManager.getinstance().getJWT_Token());
        params.put("X-HTTP-Method-Override", "DELETE");
        return params;
    }
}
