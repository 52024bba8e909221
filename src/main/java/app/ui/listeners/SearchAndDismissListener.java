package app.ui.listeners;

import android.content.DialogInterface;

import com.galvavel.antiabandon.ui.TippyActivity;

/**
 * Dialog button handler that broadcasts the SEARCH_FOR_KNOWN_DEVICES action through TippyActivity
 * and then closes the dialog, sending the broadcast first.
 */
public class SearchAndDismissListener implements DialogInterface.OnClickListener {
    public final TippyActivity tippyActivity;

    public SearchAndDismissListener(TippyActivity activity) {
        tippyActivity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        TippyActivity.broadcastFrom(tippyActivity, "com.b810group.tippy.ble.SEARCH_FOR_KNOWN_DEVICES");
        dialog.dismiss();
    }
}
