/*
 * Hides TippyActivity's loading layout by setting it to GONE, undoing the VISIBLE state that
 * UpdateTippyDialogListener sets.
 */
package app.ui.listeners;

import android.view.View;

import com.galvavel.antiabandon.ui.TippyActivity;

public class TippyHideViewRunnable implements Runnable {
    public final TippyActivity tippyActivity;

    public TippyHideViewRunnable(TippyActivity activity) {
        tippyActivity = activity;
    }

    public void run() {
        TippyActivity.getLoadingLayout(tippyActivity).setVisibility(View.GONE);
    }
}
