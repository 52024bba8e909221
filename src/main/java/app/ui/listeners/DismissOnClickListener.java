/*
 * Button handler for the not-found alert from TippyNotFoundRunnable; a click only dismisses the
 * dialog.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public class DismissOnClickListener implements DialogInterface.OnClickListener {

    public DismissOnClickListener(TippyNotFoundRunnable runnable) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
       dialog.dismiss();
    }
}
