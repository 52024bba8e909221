/*
 * Turns an incoming FCM data message into user feedback. onMessageReceived reads the sn, timestamp
 * and type keys, finds the matching Tippy in DataManager's data set and picks a text by type. If
 * the notification preference is on, it routes that text by DataManager's three-state foreground
 * flag to a system notification, a local broadcast, or both. showNotification checks the same
 * preference again, wakes the screen if it is off, and posts a notification that reopens
 * MainActivity.
 */
package com.galvavel.antiabandon.fcm;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.ConstantManager;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.FcmMessage;
import com.galvavel.antiabandon.model.Tippy;
import com.galvavel.antiabandon.ui.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A key missing from the data map gives a null field; the object is used below only for
        // its type.
        FcmMessage fcmMessageObj = new FcmMessage(remoteMessage.getData().get("sn"), remoteMessage.getData().get("timestamp"), remoteMessage.getData().get("type"));

        //Get the Tippy from the message
        String fcmMessageSn = remoteMessage.getData().get("sn");
        Tippy tippy = null;
        // The scan has no break, so if two Tippy entries share the serial number the last one in
        // the list is chosen.
        for (Tippy t : DataManager.getinstance().getTippyDataSet()) {
            if (t.getSerial_number().equals(fcmMessageSn)) {
                tippy = t;
            }
        }

        //Stop execution if tippy is null
        if (tippy == null) return;

        //Check the message type and format the notification
        String notification_text = "";

        // Types are compared as strings against ConstantManager's FCM codes; an unrecognised type
        // falls to default with empty text, which is still routed below.
        switch (fcmMessageObj.getType()) {
            case ConstantManager.FCM_TEST:
                notification_text = tippy.getName() + ":  505 test";
                break;
            case ConstantManager.FCM_TOO_MUCH_SMS:
                notification_text = tippy.getName() + ":  Attenzione! Stai superando la soglia di sms consentiti.";
                break;
            case ConstantManager.FCM_BANNED_USER:
                notification_text = "L'utente non \u00e8 in grado di inviare allarmi sms a causa di un utilizzo non corretto del servizio";
                break;
            default:
                notification_text = "";
        }

        //Send broadcast, show notification or nothing
        if (Boolean.valueOf(MyApplication.getApplicationSharedPreferences().getBoolean(ConstantManager.IS_NOTIFICATION_ALERT_ACTIVE_PREFERENCES, true))) {
            // Reached only when the preference is on, and it defaults to true when never saved.
            // Null means nothing has set the foreground state yet and gets a notification but no
            // broadcast. False gets both the notification and the background broadcast. True gets
            // only the foreground broadcast, so no system notification appears over the visible
            // app.
            if (DataManager.getinstance().getAppInForeground() == null) {
                showNotification("TIPPY", notification_text);
            } else if (DataManager.getinstance().getAppInForeground() == false) {
                //send notification
                showNotification("TIPPY", notification_text);
                // Only receivers registered with LocalBroadcastManager in this process get it, and
                // they read the text from the FCM_NOTIFICATION_PARAMS extra.
                Intent intent = new Intent(ConstantManager.BROADCAST_INTENT_PUSH_NOTIFICATION_BACKGROUND);
                intent.putExtra(ConstantManager.FCM_NOTIFICATION_PARAMS, notification_text);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            } else if (DataManager.getinstance().getAppInForeground() == true) {
                Intent intent = new Intent(ConstantManager.BROADCAST_INTENT_PUSH_NOTIFICATION_FOREGROUND);
                intent.putExtra(ConstantManager.FCM_NOTIFICATION_PARAMS, notification_text);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            }
        }

    }

    public final void showNotification(String title, String body) {
        // Checked again so that any other caller of this public method also honours the switch.
        if (Boolean.valueOf(MyApplication.getApplicationSharedPreferences().getBoolean(ConstantManager.IS_NOTIFICATION_ALERT_ACTIVE_PREFERENCES, true))) {

            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

            // Both locks use the timed acquire, so each is released automatically after 10
            // seconds; nothing here releases them earlier.
            if (!powerManager.isScreenOn()) {
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
                wakeLock.acquire(10 * 1000L /*10 seconds*/);
                PowerManager.WakeLock wakeLockCPU = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
                wakeLockCPU.acquire(10 * 1000L /*10 seconds*/);
            }

            Intent mainActivityintent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of
            // stacking a new one; addFlags below adds a flag already set.
            mainActivityintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mainActivityintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Masking with 0xfffffff keeps the low 28 bits, so the request code is never negative;
            // e.g. millis 0x18C5A3F2B10 gives 0xA3F2B10.
            int apppendingpendingintentid = (int) (System.currentTimeMillis() & 0xfffffff);

            // A saved ringtone URI string wins; with none saved the system default notification
            // sound is used.
            String ringtone = MyApplication.getApplicationSharedPreferences().getString(ConstantManager.K_PREFERENCE_CURRENT_NOTIFICATION_PREFERENCES, null);
            Uri uri;
            if (ringtone != null) {
                uri = Uri.parse(ringtone);
            } else {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

            Notification.Builder notiBuilder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is the one BackgroundBLEService.showNotification creates, made here
                // too because nothing else creates it before a push arrives.
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel(getResources().getString(R.string.app_name),
                                getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                // On API 26 and later the builder must name a channel; the app name string is both
                // the channel id and its name.
                notiBuilder = new Notification.Builder(getApplicationContext(),
                        getResources().getString(R.string.app_name));
            } else {
                notiBuilder = new Notification.Builder(getApplicationContext());
            }
            notiBuilder.setContentIntent(PendingIntent.getActivity(this, apppendingpendingintentid, mainActivityintent, PendingIntent.FLAG_UPDATE_CURRENT));

            Notification myNotification
                    = notiBuilder.setSmallIcon(R.drawable.ic_tippy_white).setContentTitle(title).setContentText(body).setAutoCancel(true).setSound(uri)
                    .build();

            NotificationManager notificationManger =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 0 makes each new notification replace any earlier one this app posted
            // with id 0 instead of stacking.
            notificationManger.notify(/*notification id*/0, myNotification);


        }
    }

}
