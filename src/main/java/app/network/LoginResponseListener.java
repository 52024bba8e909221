/*
 * Stores the result of a login reply. It keeps the "token" field in DataManager and in
 * USER_PREFERENCES, replaces the stored User with one that Gson builds from the "value" object,
 * and reports to the callback under the listener's code. The defaults, code 2 and login type
 * "default", match the code that LoginErrorListener reports.
 */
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
import com.android.volley.Response;
import com.google.gson.Gson;
import com.orm.SugarRecord;

public final class LoginResponseListener implements Response.Listener<JSONObject> {

    public final Activity activity;
    public final ResultListener callback;
    public int code = 2;
    public String loginType = "default";

    public LoginResponseListener(Activity activity, ResultListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * A social sign-in stores the token and the user in the same way, under its own code and
     * login type.
     */
    public LoginResponseListener(Activity activity, ResultListener callback, int code, String loginType) {
        this.activity = activity;
        this.callback = callback;
        this.code = code;
        this.loginType = loginType;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            DataManager.getinstance().setJWT_Token(response.get("token").toString());
            SharedPreferences indb = activity.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = indb.edit();
            editor.putString("JWT_TOKEN_STRING_PREFERENCES", DataManager.getinstance().getJWT_Token());
            editor.apply();
            // SugarRecord.find with a null condition returns every stored User, but only the first
            // one is removed before the new user is saved.
            List<User> users = SugarRecord.find(User.class, null);
            if (!users.isEmpty()) {
                users.get(0).delete();
            }
            String jsonValue = response.getJSONObject("value").toString();
            Gson gson = new Gson();
            User user = gson.fromJson(jsonValue, User.class);
            user.setLogin_type(loginType);
            user.save();
            DataManager.getinstance().setCurrentUser(user);

            callback.onResult(code, true, 200, "");
        } catch (JSONException e1) {
            callback.onResult(code, false, 0, "");
        }
    }
}
