/*
 * Volley JSON-object request that authenticates with the stored JWT and, through an override
 * header, asks the server to treat the call as PUT whatever HTTP method was passed to the
 * constructor.
 */
package app.network;

import com.galvavel.antiabandon.model.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public final class TokenPutRequest extends JsonObjectRequest {
    public TokenPutRequest(int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        // The token is read from DataManager each time headers are built, not when the request is
        // created.
        params.put("Authorization", "Bearer " + DataManager.getinstance().getJWT_Token());
        params.put("X-HTTP-Method-Override", "PUT");
        return params;
    }
}
