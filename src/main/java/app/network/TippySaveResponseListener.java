/*
 * Handles a successful Tippy save. Every path reports code 10 with status 200. The in-memory list
 * and the database are updated only when the Tippy has a serial number that DataManager knows and
 * is found in the data set.
 */
package app.network;

import app.ble.listener.ResultListener;

import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Tippy;

import org.json.JSONObject;
import com.android.volley.Response;

public final class TippySaveResponseListener implements Response.Listener<JSONObject> {

    public final Tippy tippy;
    public final ResultListener callback;

    public TippySaveResponseListener(Tippy tippy, ResultListener callback) {
        this.tippy = tippy;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        if ( tippy.getSerial_number() != null && DataManager.getinstance().getTippyWithSerialNumber(tippy.getSerial_number()) != null ) {
            // indexOf compares with Tippy's equals, not with the serial number lookup above.
            if (DataManager.getinstance().getTippyDataSet().indexOf(tippy) == -1) {
                callback.onResult(10, true, 200, "");
            } else {
                DataManager.getinstance().getTippyDataSet().set(DataManager.getinstance().getTippyDataSet().indexOf(tippy), tippy);
                // The stored record is deleted and then saved again from this object.
                tippy.delete();
                tippy.save();

                callback.onResult(10, true, 200, "");
            }
        }
        else {
            callback.onResult(10, true, 200, "");
        }
    }
}
