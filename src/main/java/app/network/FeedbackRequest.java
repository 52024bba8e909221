/*
 * Sends user feedback as a form-encoded body through Volley; the caller picks the method and the
 * URL.
 */
package app.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the feedback text as the form parameter "feedback"; the reply is read as text.
 */
public class FeedbackRequest extends StringRequest {

    public final String feedback;

    public FeedbackRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String feedback) {
        super(method, url, listener, errorListener);
        this.feedback = feedback;
    }

    /**
     * Volley reads this to build the form body, so it only takes effect for methods that carry a
     * body, such as POST. A new map is built on each call.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("feedback", feedback);
        return params;
    }
}
