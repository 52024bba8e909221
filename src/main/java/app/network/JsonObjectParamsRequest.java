package app.network;

import com.android.volley.ParseError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that sends the given parameters and parses the response as a JSON object.
 */

public class JsonObjectParamsRequest extends b.a.b.l<JSONObject> {

    public Map<String, String> params;

    /**
     * R hands the parsed object to this listener without a null check, so it must be set.
     */
    public b.a.b.n.b_2<JSONObject> listener;

    /**
     * Constructor for JsonObjectParamsRequest.
     * @param method                HTTP method type
     * @param url                   url of the endpoint
     * @param params                Parameters
     * @param listener              Callback
     * @param errorListener         Callback
     */
    public JsonObjectParamsRequest(int method, String url, Map<String, String> params, b.a.b.n.b_2<JSONObject> listener,
                                   b.a.b.n.a_2 errorListener){
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    /**
     * Parses the response body as a JSON object, decoded with the charset of the
     * response headers or ISO-8859-1 when none is given.
     * @param networkResponse response from the server
     * @return the parsed response or a parse error
     */
    @Override
    public b.a.b.n<JSONObject> b(b.a.b.j networkResponse) {
        b.a.b.n<JSONObject> volleyResponse;
        try {
            String jsonString = new String(networkResponse.data, app.animation.N.a(networkResponse.Pfa, "ISO-8859-1"));
            // An empty body or a top-level JSON array throws JSONException here.
            JSONObject jsonObj = new JSONObject(jsonString);
            volleyResponse = new b.a.b.n<>(jsonObj, app.animation.N.a(networkResponse));
        } catch (UnsupportedEncodingException e) {
            ParseError error = new ParseError(e);
            volleyResponse = new b.a.b.n<>(error);

        } catch (JSONException e) {
            ParseError error = new ParseError(e);
            volleyResponse = new b.a.b.n<>(error);
        }
        return volleyResponse;
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the constructor's map as is, which may be null.
        return params;
    }

    @Override
    public void R(JSONObject jsonObject) {
        listener.h(jsonObject);
    }
}
