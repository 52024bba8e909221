package app.ui.base.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvavel.antiabandon.ui.base.BaseActivity;

/**
 * Custom {@link BroadcastReceiver} to inform when a push message is received in foreground.
 */
public class PushNotificationReceiver extends BroadcastReceiver {

    /**
     * Activity that shows the message dialog; it is held for as long as the receiver lives.
     */
    public final BaseActivity baseActivity;

    public PushNotificationReceiver(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Receives a new push message when app is in foreground.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Expects an intent with an action set; any other action is ignored.
        if (intent.getAction().equals("BROADCAST_INTENT_PUSH_NOTIFICATION_FOREGROUND")) {
            // The message is null if the extra is missing, and it is passed on as is.
            String message = intent.getStringExtra("FCM_NOTIFICATION_PARAMS");

            BaseActivity.showMessageDialog(baseActivity, message);
        }
    }
}
