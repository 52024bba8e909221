/*
 * Click handler for the terms dialog's continue button that dismisses the stored
 * TermsDialogFragment on any click.
 */
package app.ui.dialog;

import android.view.View;

public class AcceptTermsClickListener implements View.OnClickListener {

    public final TermsDialogFragment termsDialogFragment;

    public AcceptTermsClickListener(TermsDialogFragment termsDialogFragment) {
        this.termsDialogFragment = termsDialogFragment;
    }

    @Override
    public void onClick(View v) {
        termsDialogFragment.dismiss();
    }
}
