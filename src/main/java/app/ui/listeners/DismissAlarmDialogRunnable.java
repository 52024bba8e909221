/*
 * Dismisses the SmsAlarmDialog held by the given fragment manager, if there is one, for the
 * activity it was built with. It does nothing when the activity is finishing or when no fragment
 * carries the dialog's tag.
 */
package app.ui.listeners;

import android.app.FragmentManager;

import com.galvavel.antiabandon.ui.MainActivity;

import app.ui.dialog.SmsAlarmDialog;

public class DismissAlarmDialogRunnable implements Runnable {
    public final MainActivity mainActivity;
    public final FragmentManager fragmentManager;

    public DismissAlarmDialogRunnable(MainActivity mainActivity, FragmentManager fragmentManager) {
        this.mainActivity = mainActivity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void run() {
        // Nothing happens once the activity is finishing.
        if (!mainActivity.isFinishing()) {
            // Lookup uses the class simple name as tag; the cast throws if another fragment type
            // holds that tag.
            SmsAlarmDialog alarmDialog = (SmsAlarmDialog) fragmentManager.findFragmentByTag(SmsAlarmDialog.class.getSimpleName());
            // No fragment under the tag means the dialog was never shown or is already gone, so
            // there is nothing to dismiss.
            if (alarmDialog == null) return;

            try {
                // IllegalStateException is still caught and dropped, so a failed dismissal is
                // silent.
                alarmDialog.dismissAllowingStateLoss();
            }
            catch (IllegalStateException e) {
            }
        }
    }
}
