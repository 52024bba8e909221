/*
 * Finishes creating a tippy on the server. The id the server assigned is written into the Tippy,
 * which is then kept in memory and stored before the ResultListener hears of success.
 */
package app.network;

import app.ble.listener.ResultListener;

import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Tippy;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Response;

public final class TippyCreateResponseListener implements Response.Listener<JSONObject> {

    /**
     * Filled in with the server's id. The same object goes into the data set, so later reads of it
     * see that id.
     */
    public final Tippy tippy;
    public final ResultListener callback;

    public TippyCreateResponseListener(Tippy tippy, ResultListener callback) {
        this.tippy = tippy;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // A missing or non-numeric "id" throws JSONException. That is reported as failure with
            // status 0, and nothing is saved.
            int newIdB810 = response.getInt("id");
            // Stored as text: id 42 becomes "42".
            tippy.setIdB810(String.valueOf(newIdB810));

            // With no in-memory set, the tippy is neither added nor saved, yet success is still
            // reported.
            if (DataManager.getinstance().getTippyDataSet() != null) {
                DataManager.getinstance().getTippyDataSet().add(tippy);
                tippy.save();
            }

            callback.onResult(9, true, 201, "");
        } catch (JSONException jex) {
            callback.onResult(9, false, 0, "");
        }
    }
}
