/*
 * Click handler that dismisses the tutorial dialog passed to its constructor whenever the view it
 * is set on is clicked, and it keeps no other state.
 */
package app.ui.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final TutorialDialogFragment tutorialDialogFragment;

    public DismissClickListener(TutorialDialogFragment tutorialDialogFragment) {
        this.tutorialDialogFragment = tutorialDialogFragment;
    }

    @Override
    public void onClick(View view) {
        tutorialDialogFragment.dismiss();
    }
}
