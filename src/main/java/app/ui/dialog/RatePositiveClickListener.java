/*
 * Builds a store link from the host activity's package name and tries the market scheme first. It
 * falls back to the web page when no activity handles that scheme, then dismisses the rating
 * dialog.
 */
package app.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Positive button shown for high ratings: opens the app's page in the store, then closes the
 * dialog.
 */
public class RatePositiveClickListener implements View.OnClickListener {

    public final RatingDialogFragment ratingDialogFragment;

    public RatePositiveClickListener(RatingDialogFragment ratingDialogFragment) {
        this.ratingDialogFragment = ratingDialogFragment;
    }

    @Override
    public void onClick(View view) {
        String packageName = ratingDialogFragment.getActivity().getPackageName();
        try {
            ratingDialogFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // no store app: the store's web page
            ratingDialogFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        // Reached after either launch succeeds; if the web intent also finds no handler, its
        // exception leaves onClick before this line and the dialog stays open.
        ratingDialogFragment.dismiss();
    }
}
