package app.network;

import com.galvavel.antiabandon.model.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

/**
 * Request whose headers are managed by this class, used when the callback has to return a Json Array.
 * Sending an authorized request to the server needs a header with Bearer key and the JWT token obtained at the authentication.
 */
public final class AuthorizedJsonArrayRequest extends JsonArrayRequest {

    /**
     * Superclass constructor invocation.
     */
    public AuthorizedJsonArrayRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * This method creates a map that has the Authorization header and the JWT key.
     * @return  JWT token in a hash map
     */
    @Override
    public Map<String,String> getHeaders() {
        // Only the Authorization header is returned. The token is read from DataManager on each
        // call, so a token set after construction is still used.
        Map<String,String> params = new HashMap();
        params.put("Authorization", "Bearer "+DataManager.getinstance().getJWT_Token());
        return params;
    }

}
