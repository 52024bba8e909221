package app.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.ble.listener.ResultListener;

import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.User;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponseListener implements b.a.b.n.b_2<JSONObject> {

    public final Activity activity;
    public final ResultListener callback;

    public LoginResponseListener(Activity activity, ResultListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * On a JSONException, reports failure under code 2 with status 0. Success always reports a
     * fixed 200.
     */
    @Override
    public void h(JSONObject response) {
        String responseLog = "response: " + response;
        try {
            // DataManager gets the token first, because the preference write below reads it back
            // from there.
            DataManager.getinstance().setJWT_Token(response.get("token").toString());
            String log = "token:" + response.get("token").toString();
            SharedPreferences indb = activity.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = indb.edit();
            editor.putString("JWT_TOKEN_STRING_PREFERENCES", DataManager.getinstance().getJWT_Token());
            editor.apply();
            // The first stored user, if any, is removed before the new one is saved.
            List<User> users = b.i.e.find(User.class, null);
            if (!users.isEmpty()) {
                users.get(0).delete();
            }
            // A missing "value" fails after the token is already stored and the old user already
            // removed.
            String jsonValue = response.getJSONObject("value").toString();
            b.f.c.p gson = new b.f.c.p();
            User user = gson.b(jsonValue, User.class);
            user.setLogin_type("default");
            user.save();
            DataManager.getinstance().setCurrentUser(user);

            callback.onResult(2, true, 200, "");
        } catch (JSONException e1) {
            String errorLog = "JSONExceptions: " + e1;
            callback.onResult(2, false, 0, "");
        }
    }
}
