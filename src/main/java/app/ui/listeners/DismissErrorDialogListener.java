/*
 * Button handler for the server-error alert built by ServerErrorRunnable; a click only dismisses
 * that dialog.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public class DismissErrorDialogListener implements DialogInterface.OnClickListener {

    public DismissErrorDialogListener(ServerErrorRunnable runnable) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
