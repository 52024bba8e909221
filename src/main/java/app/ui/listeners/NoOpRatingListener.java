/*
 * Form-submission listener for the rating dialog that ignores the feedback text; nothing is sent
 * or stored.
 */
package app.ui.listeners;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.galvavel.antiabandon.ui.MainActivity;

public class NoOpRatingListener implements RatingDialog.Builder.RatingDialogFormListener {
    public NoOpRatingListener(MainActivity activity) {
    }

    @Override
    public void onFormSubmitted(String feedback) {

    }
}
