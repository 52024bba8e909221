package app.ui.listeners;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.galvavel.antiabandon.ui.MainActivity;

/**
 * Threshold-cleared callback of the rating dialog builder; it closes the rating dialog and ignores
 * the rating and the comment flag.
 */
public class RatingCancelListener implements RatingDialog.Builder.RatingThresholdClearedListener {
    public RatingCancelListener(MainActivity activity) {
    }

    @Override
    public void onThresholdCleared(RatingDialog dialog, float rating, boolean commentSkipped) {
        dialog.dismiss();
    }
}
