/*
 * Dialog button handler that only closes the dialog it is attached to; the activity passed in is
 * not kept.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.galvavel.antiabandon.ui.TippyActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(TippyActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
