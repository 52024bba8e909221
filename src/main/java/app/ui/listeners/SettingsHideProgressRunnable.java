/*
 * Hides the SettingsActivity progress bar, reaching the activity through the StopServiceTask that
 * posts it to the UI thread.
 */
package app.ui.listeners;

import android.view.View;

import com.galvavel.antiabandon.ui.SettingsActivity;

public class SettingsHideProgressRunnable  implements Runnable {

    public final StopServiceTask task;

    public SettingsHideProgressRunnable(StopServiceTask stopServiceTask) {
        task = stopServiceTask;
    }

    @Override
    public void run() {
        SettingsActivity.getProgressBar(task.settingsActivity).setVisibility(View.GONE);
    }
}
