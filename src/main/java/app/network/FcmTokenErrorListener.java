package app.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.ble.listener.ResultListener;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public final class FcmTokenErrorListener implements Response.ErrorListener {

    public final Activity activity;
    public final ResultListener callback;

    /**
     * Takes the callback before the activity, the reverse of FcmTokenResponseListener.
     */
    public FcmTokenErrorListener(ResultListener callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Status is 0 when error.networkResponse is null. The callback runs before the stored flag is cleared.
        NetworkResponse response = error.networkResponse;
        int status = 0;
        if (response != null) {
            status = response.statusCode;
        }
        callback.onResult(19, false, status, "");
        // If the token wasn't saved, then the stored flag is set to false.
        SharedPreferences indb = activity.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = indb.edit();
        editor.putBoolean("IS_FCM_TOKEN_STORED_IN_DB", false);
        editor.apply();
        error.printStackTrace();
    }
}
