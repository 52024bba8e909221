/*
 * Replaces the stored Tippy list with the server's list. It clears the table and maps the JSON
 * array to Tippy objects. It copies battery level and Gatt handle from in-memory entries with the
 * same serial number, then puts the new list in DataManager and saves each item.
 */
package app.network;

import app.ble.listener.ResultListener;

import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Tippy;

import java.util.ArrayList;

import org.json.JSONArray;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;

public final class TippyListResponseListener implements Response.Listener<JSONArray> {

    public final ResultListener callback;

    public TippyListResponseListener(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONArray response) {
        SugarRecord.deleteAll(Tippy.class);

        Gson gson = new Gson();
        // Every occurrence of the quoted text "id" becomes "idB810" before parsing, so the
        // server's id fills the field that Gson maps under that name.
        String response_parsed = response.toString().replace("\"id\"", "\"idB810\"");
        ArrayList<Tippy> new_dataset = gson.fromJson(response_parsed, new TippyListTypeToken(TippyListResponseListener.this).getType());

        for (Tippy tippy : new_dataset) {
            for (Tippy tippy2 : DataManager.getinstance().getTippyDataSet()) {
                if (tippy.getSerial_number().equals(tippy2.getSerial_number())) {
                    tippy.setBatteryLevel(tippy2.getBatteryLevel());
                    tippy.setBtGatt(tippy2.getBtGatt());
                }
            }
        }

        DataManager.getinstance().setTippyDataSet(new_dataset);

        for (Tippy tippy : new_dataset) {
            tippy.save();
        }

        callback.onResult(8, true, 200, "");
    }
}
