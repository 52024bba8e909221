/*
 * Turns a successful product lookup into a success callback. The product found is not passed on,
 * so callers learn only that the lookup succeeded.
 */
package app.network;

import app.ble.listener.ResultListener;

import org.json.JSONObject;
import com.android.volley.Response;

public final class ProductLookupResponseListener implements Response.Listener<JSONObject> {

    public final ResultListener callback;

    public ProductLookupResponseListener(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Reports success under code 25 with a fixed status 200. The response is not read.
        callback.onResult(25, true, 200, "");
    }
}
