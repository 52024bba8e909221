/*
 * Base screen that records which activity is in the foreground on the application object, flags
 * foreground state in the data manager, listens for push-notification broadcasts while resumed,
 * and shows one message dialog at a time. onResume marks this screen as current and registers the
 * receiver. onPause undoes both, but clears the current screen only if it is still this one. The
 * dialog field is shared with the receivers through the static helpers, so a new message replaces
 * whatever dialog was open.
 */
package com.galvavel.antiabandon.ui.base;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import app.ui.base.receivers.ClearDialogListener;
import app.ui.base.receivers.PushNotificationReceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.ErrorLogger;

import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.DataManager;

public class BaseActivity extends AppCompatActivity {

    public MyApplication application;
    public AlertDialog dialog;
    public LocalBroadcastManager lbm;
    /**
     * Created once per activity and given this screen, so the same instance is registered in
     * onResume and unregistered in onPause.
     */
    public BroadcastReceiver pushReceiver = new PushNotificationReceiver(this);

    // static accessors for the receivers and listeners of this screen
    public static void setDialog(BaseActivity baseActivity, AlertDialog dialog) {
        baseActivity.dialog = dialog;
    }

    public static void showMessageDialog(BaseActivity baseActivity, String messageText) {
        baseActivity.showMessageDialog(messageText);
    }

    /**
     * @param messageText String
     *                    Used to show a dialog on the current Activity displaying the
     *                    provided messageText.
     */
    public final void showMessageDialog(String messageText) {
        // A null messageText, or a missing application, ends in the inner catch, which logs it
        // without showing anything.
        try {
            try {
                // The previous dialog is dismissed first, so at most one message dialog from this
                // screen is showing before the field is overwritten.
                if (dialog != null)
                    dialog.dismiss();
                // An empty message only dismisses the old dialog and shows nothing new.
                if (!messageText.equals("")) {
                    if (application.getCurrentActivity() != null) {
                        // The dialog is built on the application's current activity rather than on
                        // this one. It is skipped when no screen is current, for example between
                        // one screen's onPause and the next one's onResume.
                        AlertDialog.Builder builder = new AlertDialog.Builder(application.getCurrentActivity());
                        builder.setMessage(messageText)
                                .setTitle(getResources().getString(R.string.notification_alert_box))
                                .setCancelable(false)
                                .setPositiveButton("OK", new ClearDialogListener(this));
                        dialog = builder.create();
                        dialog.show();
                    }
                }
            } catch (NullPointerException npe) {
                ErrorLogger.log("NullPointerException: ", npe);
            }
        } catch (IllegalArgumentException e) {
            ErrorLogger.log("IllegalArgumentException: ", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        application = (MyApplication) getApplicationContext();
        // Clears a current-activity entry that still points at this same instance; onResume sets
        // it again.
        if (this.equals(application.getCurrentActivity()))
            application.setCurrentActivity(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear the current activity if it is this one
        if (this.equals(application.getCurrentActivity()))
            application.setCurrentActivity(null);
        DataManager.getinstance().setAppInForeground(false);

        // lbm is assigned and the receiver registered in onResume, which the lifecycle runs before
        // onPause, so each pause unregisters what the matching resume registered.
        lbm.unregisterReceiver(pushReceiver);

    }

    // set this activity as the current one and listen for push notification broadcasts
    @Override
    public void onResume() {
        super.onResume();
        application.setCurrentActivity(this);
        DataManager.getinstance().setAppInForeground(true);

        lbm = LocalBroadcastManager.getInstance(this);
        // Only these two actions reach pushReceiver through the local broadcast manager.
        IntentFilter filters = new IntentFilter();
        filters.addAction("BROADCAST_INTENT_PUSH_NOTIFICATION_BACKGROUND");
        filters.addAction("BROADCAST_INTENT_PUSH_NOTIFICATION_FOREGROUND");
        lbm.registerReceiver(pushReceiver, filters);

    }

}
