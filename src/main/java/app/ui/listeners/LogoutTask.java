/*
 * Logs the user out when its timer fires: it resets shared preferences, deletes stored User and
 * Event records and calls Tippy_Dao.removeAllTippy, cancels all notifications, then opens
 * AuthActivity and finishes the settings screen.
 */
package app.ui.listeners;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.model.Event;
import com.galvavel.antiabandon.model.Tippy_Dao;
import com.galvavel.antiabandon.model.User;
import com.galvavel.antiabandon.ui.SettingsActivity;
import com.galvavel.antiabandon.ui.auth.AuthActivity;
import com.orm.SugarRecord;

import java.util.TimerTask;

public class LogoutTask extends TimerTask{

    public final SettingsActivity settingsActivity;

    public LogoutTask(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void run()
    {
        // Clear preferences but keep the terms and tutorial flags
        SharedPreferences.Editor mEditor = MyApplication.mPreferences.edit();
        // The editor applies clear() before the puts, so the three values written after it
        // survive: terms and tutorial stay marked done and the privacy check time goes back to 0.
        mEditor.clear();
        mEditor.putBoolean("UPREF_ARE_TERMS_ACCEPTED", true);
        mEditor.putBoolean("UPREF_ARE_TUTORIAL_SHOWN", true);
        mEditor.putLong("LAST_PRIVACY_VERSION_CHECK", 0L);
        // apply() updates the preferences in memory at once and writes them to disk in the
        // background.
        mEditor.apply();
        SugarRecord.deleteAll(User.class);
        Tippy_Dao.removeAllTippy();
        SugarRecord.deleteAll(Event.class);
        NotificationManager mNotificationManager =(NotificationManager) settingsActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null)
            mNotificationManager.cancelAll();
        Intent intent = new Intent(settingsActivity, AuthActivity.class);
        settingsActivity.startActivity(intent);
        settingsActivity.finish();
    }
}
