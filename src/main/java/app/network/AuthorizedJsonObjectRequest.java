package app.network;

import com.galvavel.antiabandon.model.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Request with a JSON object body whose headers are managed by this class.
 * Sending an authorized request to the server needs a header with Bearer key and the JWT token obtained at the authentication.
 */
public final class AuthorizedJsonObjectRequest extends JsonObjectRequest {

    /**
     * This constructor passes all arguments to the superclass constructor.
     */
    public AuthorizedJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * This method creates a map that has the Authorization header and the JWT key.
     * @return  JWT token in a hash map
     */
    @Override
    public Map<String,String> getHeaders() {
        // Only the Authorization header is returned. No superclass headers are merged in.
        Map<String,String> params = new HashMap();
        // The token is read from DataManager each time headers are built, not at construction. A
        // null token gives "Bearer null".
        params.put("Authorization", "Bearer "+DataManager.getinstance().getJWT_Token());
        return params;
    }
}
