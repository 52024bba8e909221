/*
 * Rating callback that opens a RatingDialogFragment on MainActivity and passes the chosen star
 * value in its arguments under the key RATING.
 */
package app.ui.listeners;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.galvavel.antiabandon.ui.MainActivity;

import app.ui.dialog.RatingDialogFragment;
import app.util.ErrorLogger;

public class RatingDialogListener implements RatingDialog.Builder.RatingDialogListener {
    public final MainActivity mainActivity;

    public RatingDialogListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onRatingSelected(float rating, boolean thanksPopupCanceled) {
        try {
            FragmentTransaction ft = mainActivity.getFragmentManager().beginTransaction();
            final RatingDialogFragment rdf = new RatingDialogFragment();
            final Bundle bundle = new Bundle();
            bundle.putFloat("RATING", rating);
            rdf.setArguments(bundle);
            rdf.show(ft, RatingDialogFragment.class.getSimpleName());
        }
        catch (IllegalStateException e) {
            ErrorLogger.log("IllgalStatException: ", e);
        }
    }
}
