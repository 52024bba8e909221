/*
 * Sends form parameters through JsonObjectParamsRequest, which returns them from getParams and
 * parses the reply as a JSON object. It adds an Authorization header built from the word Bearer
 * and DataManager's current token.
 */
package app.network;

import com.galvavel.antiabandon.model.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.android.volley.Response;

public final class FcmParamsRequest extends JsonObjectParamsRequest {
    public FcmParamsRequest(int method, String url, Map params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    public Map<String,String> getHeaders() {
        Map<String,String> params = new HashMap();
        params.put("Authorization", "Bearer "+ DataManager.getinstance().getJWT_Token());
        return params;
    }
}
