/*
 * Click handler for the dismiss button of the positive rating layout; any click closes the stored
 * rating dialog.
 */
package app.ui.dialog;

import android.view.View;

public class DismissRatingListener implements View.OnClickListener {

    public final RatingDialogFragment ratingDialogFragment;

    public DismissRatingListener(RatingDialogFragment ratingDialogFragment) {
        this.ratingDialogFragment = ratingDialogFragment;
    }

    @Override
    public void onClick(View view) {
        ratingDialogFragment.dismiss();
    }
}
