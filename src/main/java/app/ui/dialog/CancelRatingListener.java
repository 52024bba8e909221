/*
 * Click handler for the dismiss button in the rating dialog's feedback layout; it closes the
 * stored dialog fragment.
 */
package app.ui.dialog;

import android.view.View;

public class CancelRatingListener implements View.OnClickListener {

    public final RatingDialogFragment ratingDialogFragment;

    public CancelRatingListener(RatingDialogFragment ratingDialogFragment) {
        this.ratingDialogFragment = ratingDialogFragment;
    }

    @Override
    public void onClick(View view) {
        ratingDialogFragment.dismiss();
    }
}
