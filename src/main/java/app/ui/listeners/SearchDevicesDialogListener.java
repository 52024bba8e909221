package app.ui.listeners;

import android.content.DialogInterface;

import com.galvavel.antiabandon.ui.TippyActivity;

/**
 * Dialog button handler that broadcasts SEARCH_FOR_KNOWN_DEVICES through TippyActivity; unlike
 * SearchAndDismissListener, it does not call dismiss itself.
 */
public class SearchDevicesDialogListener implements DialogInterface.OnClickListener {
    public final TippyActivity tippyActivity;

    public SearchDevicesDialogListener(TippyActivity activity) {
        tippyActivity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        TippyActivity.broadcastFrom(tippyActivity, "com.b810group.tippy.ble.SEARCH_FOR_KNOWN_DEVICES");
    }
}
