/*
 * Makes the loading layout visible on the SettingsActivity held by a SettingsSyncListener,
 * reaching that activity through the listener's settingsActivity field.
 */
package app.ui.listeners;

import android.view.View;

import com.galvavel.antiabandon.ui.SettingsActivity;

public class ShowSettingsViewRunnable implements Runnable {
    public final SettingsSyncListener settingsSyncListener;

    public ShowSettingsViewRunnable(SettingsSyncListener settingsSyncListener) {
        this.settingsSyncListener = settingsSyncListener;
    }

    @Override
    public void run() {
        SettingsActivity.getLoadingLayout(settingsSyncListener.settingsActivity).setVisibility(View.VISIBLE);
    }
}
