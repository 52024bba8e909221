package app.ui.listeners;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.galvavel.antiabandon.ui.MainActivity;

/**
 * Threshold-failed callback of the rating dialog builder; it closes the rating dialog and discards
 * the rating and popup flag.
 */
public class RatingDismissListener implements RatingDialog.Builder.RatingThresholdFailedListener {
    public RatingDismissListener(MainActivity activity) {
    }

    @Override
    public void onThresholdFailed(RatingDialog dialog, float rating, boolean thanksPopupCanceled) {
        dialog.dismiss();
    }
}
