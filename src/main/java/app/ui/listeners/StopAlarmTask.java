/*
 * When its timer fires, sends two stop-alarm actions through SettingsActivity.sendAction, the SMS
 * one first and the ringtone one second. It runs on the Timer thread.
 */
package app.ui.listeners;

import com.galvavel.antiabandon.ui.SettingsActivity;

import java.util.TimerTask;

public class StopAlarmTask extends TimerTask {

    public final SettingsActivity settingsActivity;

    public StopAlarmTask(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void run() {
        SettingsActivity.sendAction(settingsActivity, "com.b810group.tippy.ble.STOP_ALARM_SMS");
        SettingsActivity.sendAction(settingsActivity, "com.b810group.tippy.ble.STOP_ALARM_RINGTONE");
    }
}
