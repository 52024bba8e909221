package app.network;

import com.galvavel.antiabandon.model.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AuthorizedLoggingRequest extends b.a.b.a.j {

    public AuthorizedLoggingRequest(int method, String url, JSONObject jsonRequest, b.a.b.n.b_2<JSONObject> listener, b.a.b.n.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String,String> getHeaders() {
        // Same headers as AuthorizedRequest: only Authorization, with the token read from
        // DataManager on each call.
        Map<String,String> params = new HashMap();
        params.put("Authorization", "Bearer "+DataManager.getinstance().getJWT_Token());
        String tag_json_obj = "auth params " +params;
        return params;
    }
}
