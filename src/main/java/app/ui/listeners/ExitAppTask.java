/*
 * Ends the whole process with exit status 0 when the timer fires; the activity passed in is not
 * kept.
 */
package app.ui.listeners;

import com.galvavel.antiabandon.ui.SettingsActivity;

import java.util.TimerTask;

public class ExitAppTask extends TimerTask {

    public ExitAppTask(SettingsActivity settingsActivity) {
    }

    @Override
    public void run() {
        Runtime.getRuntime().exit(0);
    }
}
