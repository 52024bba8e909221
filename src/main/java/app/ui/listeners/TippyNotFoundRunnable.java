/*
 * Reports on TippyActivity that no device was found. It replaces any open dialog with a not-found
 * alert, then broadcasts a request to disconnect unknown devices followed by a new search for
 * known ones.
 */
package app.ui.listeners;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ui.TippyActivity;

public class TippyNotFoundRunnable implements Runnable {
    public final TippyActivity tippyActivity;

    public TippyNotFoundRunnable(TippyActivity tippyActivity) {
        this.tippyActivity = tippyActivity;
    }

    @Override
    public void run() {
        // Runs only while the activity is neither loading nor finishing; a found event handled by
        // TippyEventReceiver sets loading and so suppresses this alert.
        if (!TippyActivity.getLoading(tippyActivity) && !tippyActivity.isFinishing()) {
            if (TippyActivity.getDialog(tippyActivity) != null) {
                // cancel() rather than dismiss() also fires the old dialog's cancel listener, if
                // it has one.
                TippyActivity.getDialog(tippyActivity).cancel();
            }
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(TippyActivity.getHostActivity(tippyActivity), R.style.AppCompatAlertDialogStyle);
            alertDialogBuilder.setTitle(tippyActivity.getResources().getString(R.string.tippy_not_found));
            alertDialogBuilder.setMessage(tippyActivity.getResources().getString(R.string.tippy_not_found_instruction));
            alertDialogBuilder.setPositiveButton(tippyActivity.getResources().getString(R.string.continue_label), new DismissOnClickListener(this));
            alertDialogBuilder.setIcon(R.drawable.ic_warning_black_24dp);
            alertDialogBuilder.show();

            //Search again
            TippyActivity.broadcastFrom(tippyActivity, "com.b810group.tippy.ble.DISCONNECT_ALL_UNKNOW");
            // This search broadcast is sent after the disconnect broadcast, in that order.
            TippyActivity.broadcastFrom(tippyActivity, "com.b810group.tippy.ble.SEARCH_FOR_KNOWN_DEVICES");

        }
    }
}
