package app.network;

import com.galvavel.antiabandon.model.Tippy;

import java.util.ArrayList;

/**
 * Its type field is read in TippyListResponseListener to convert the response into an
 * ArrayList<Tippy>.
 */
public class TippyListTypeToken extends b.f.c.c.a_2<ArrayList<Tippy>> {
    public TippyListTypeToken(TippyListResponseListener responseListener) {
    }
}
