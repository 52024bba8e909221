package app.network;

import com.galvavel.antiabandon.model.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the parent JSON request with a bearer token and a PUT method override header.
 */
public final class TokenPutRequest extends b.a.b.a.j {
    public TokenPutRequest(int method, String url, JSONObject jsonRequest, b.a.b.n.b_2 listener, b.a.b.n.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        // The token is read each time headers are built, so a newer token in DataManager is used
        // on later sends.
        params.put("Authorization", "Bearer " + DataManager.getinstance().getJWT_Token());
        params.put("X-HTTP-Method-Override", "PUT");
        String debugTxt = "auth params " + params;
        return params;
    }
}
