/*
 * Handles a successful save of the Fcm token on the server. It sets the IS_FCM_TOKEN_STORED_IN_DB
 * preference to true, keeps the token in DataManager, then reports code 19 with status 201.
 * FcmTokenErrorListener sets the same flag to false, so the flag reflects the last reply.
 */
package app.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.ble.listener.ResultListener;

import com.galvavel.antiabandon.model.DataManager;

import org.json.JSONObject;
import com.android.volley.Response;

public final class FcmTokenResponseListener implements Response.Listener<JSONObject> {

    public final Activity activity;
    public final String fcmToken;
    public final ResultListener callback;

    public FcmTokenResponseListener(Activity activity, String fcmToken, ResultListener callback) {
        this.activity = activity;
        this.fcmToken = fcmToken;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        SharedPreferences indb = activity.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = indb.edit();
        // remember that the fcm token is stored
        editor.putBoolean("IS_FCM_TOKEN_STORED_IN_DB", true);
        // apply writes asynchronously, so the callback below may run before the value reaches
        // disk.
        editor.apply();

        DataManager.getinstance().setFCM_Token(fcmToken);

        callback.onResult(19, true, 201, "");
    }
}
