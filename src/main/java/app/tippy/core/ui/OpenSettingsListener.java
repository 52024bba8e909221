/*
 * Dialog click listener that forwards any button press to the activity it was built with, calling
 * onGpsDialogAction with action code 1; the dialog and the button index are ignored.
 */
package app.tippy.core.ui;

import android.content.DialogInterface;

import com.galvavel.antiabandon.ui.MainActivity;

/**
 * "Open settings" on the missing-permissions dialog: opens this app's settings page.
 */
public class OpenSettingsListener implements DialogInterface.OnClickListener {

    public final MainActivity mainActivity;

    public OpenSettingsListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mainActivity.onGpsDialogAction(1);
    }
}
