/*
 * Sends the stop-background-service action through SettingsActivity.sendAction on the Timer
 * thread, then posts SettingsHideProgressRunnable with runOnUiThread, since the progress bar may
 * only be changed on the UI thread.
 */
package app.ui.listeners;

import com.galvavel.antiabandon.ui.SettingsActivity;

import java.util.TimerTask;

public class StopServiceTask extends TimerTask {

    public final SettingsActivity settingsActivity;

    public StopServiceTask(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void run() {

        SettingsActivity.sendAction(settingsActivity, "com.b810group.tippy.ble.STOP_BACKGROUND_SERVICE");
        settingsActivity.runOnUiThread(new SettingsHideProgressRunnable(this));
    }
}
