/*
 * Shows a non-cancelable alert on TippyActivity for a failed server call, choosing the message
 * from the HTTP status code given at construction.
 */
package app.ui.listeners;

import android.app.AlertDialog;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ui.TippyActivity;

public class ServerErrorRunnable implements Runnable {
    public final TippyActivity tippyActivity;
    public final int statusCode;

    public ServerErrorRunnable(TippyActivity tippyActivity, int statusCode) {
        this.tippyActivity = tippyActivity;
        this.statusCode = statusCode;
    }

    @Override
    public void run() {
        // Nothing is shown while the activity is finishing, so no dialog window is attached to an
        // activity that is going away.
        if (!tippyActivity.isFinishing()) {
            String errorMessage = tippyActivity.getResources().getString(R.string.server_error);
            // A status of 404 shows the serial_not_authorized text; 500 or any other code keeps
            // the generic server_error text.
            if (this.statusCode == 404) {
                errorMessage = tippyActivity.getResources().getString(R.string.serial_not_authorized);
            }
            new AlertDialog.Builder(TippyActivity.getHostActivity(tippyActivity), android.R.style.Theme_Material_Dialog_Alert)
                    .setTitle("")
                    .setMessage(errorMessage)
                    .setPositiveButton(android.R.string.ok, new DismissErrorDialogListener(this))
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

}
