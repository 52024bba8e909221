/*
 * Finishes a tippy delete once the server confirms it.
 */
package app.network;

import app.ble.listener.ResultListener;

import com.android.volley.Response;
import com.galvavel.antiabandon.model.Tippy;

import org.json.JSONObject;

public final class TippyDeleteSuccessListener implements Response.Listener<JSONObject> {

    public final Tippy tippy;
    public final ResultListener callback;

    public TippyDeleteSuccessListener(Tippy tippy, ResultListener callback) {
        this.tippy = tippy;
        this.callback = callback;
    }

    /**
     * The server removed the tippy: its stored row goes too, then code 11 is reported with 200.
     */
    @Override
    public void onResponse(JSONObject response) {
        // The stored row is removed only after the server reports success, so a failed delete
        // leaves it in place. No in-memory data set is touched here.
        tippy.delete();
        callback.onResult(11, true, 200, "");
    }
}
