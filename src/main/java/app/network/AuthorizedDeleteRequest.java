package app.network;

import com.galvavel.antiabandon.model.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AuthorizedDeleteRequest extends b.a.b.a.j {

    public AuthorizedDeleteRequest(int method, String url, JSONObject jsonRequest, b.a.b.n.b_2<JSONObject> listener, b.a.b.n.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String,String> getHeaders() {
        Map<String,String> params = new HashMap();
        params.put("Authorization", "Bearer "+DataManager.getinstance().getJWT_Token());
        // DELETE is signalled only through this override header. The HTTP method actually sent is
        // the one passed to the constructor.
        params.put("X-HTTP-Method-Override", "DELETE");
        String tag_json_obj = "auth params " +params;
        return params;
    }
}
