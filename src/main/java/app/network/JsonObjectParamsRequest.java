package app.network;

import com.android.volley.ParseError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Request that sends the given parameters and parses the response as a JSON object.
 */

public class JsonObjectParamsRequest extends Request<JSONObject> {

    public Map<String, String> params;

    /**
     * deliverResponse hands the parsed object to this listener without a null check, so it must be set.
     */
    public Response.Listener<JSONObject> listener;

    /**
     * Constructor for JsonObjectParamsRequest.
     * @param method                HTTP method type
     * @param url                   url of the endpoint
     * @param params                Parameters
     * @param listener              Callback
     * @param errorListener         Callback
     */
    public JsonObjectParamsRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener){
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
    public Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<JSONObject> volleyResponse;
        try {
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "ISO-8859-1"));
            // An empty body or a top-level JSON array throws JSONException here.
            JSONObject jsonObj = new JSONObject(jsonString);
            volleyResponse = Response.success(jsonObj, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            ParseError error = new ParseError(e);
            volleyResponse = Response.error(error);

        } catch (JSONException e) {
            ParseError error = new ParseError(e);
            volleyResponse = Response.error(error);
        }
        return volleyResponse;
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the constructor's map as is, which may be null.
        return params;
    }

    @Override
    public void deliverResponse(JSONObject jsonObject) {
        listener.onResponse(jsonObject);
    }
}
