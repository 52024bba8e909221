/*
 * Dialog button handler with an empty body; an AlertDialog button still closes its dialog after
 * the click.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.galvavel.antiabandon.ui.TippyActivity;

public class NoOpDialogListener implements DialogInterface.OnClickListener {
    public NoOpDialogListener(TippyActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
       //do nothing
    }
}
