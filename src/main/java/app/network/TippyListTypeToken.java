/*
 * Captures the type ArrayList of Tippy so that Gson can build a typed list from JSON.
 */
package app.network;

import com.galvavel.antiabandon.model.Tippy;

import java.util.ArrayList;
import com.google.gson.reflect.TypeToken;

public class TippyListTypeToken extends TypeToken<ArrayList<Tippy>> {
    public TippyListTypeToken(TippyListResponseListener responseListener) {
    }
}
