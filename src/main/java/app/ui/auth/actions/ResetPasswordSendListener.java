/*
 * Validates the email typed into a ResetPasswordDialog and, when it passes, shows the dialog's
 * progress bar and passes the address to the dialog's listener. The dialog's views and listener
 * are reached through static accessors on ResetPasswordDialog that take the dialog instance.
 */
package app.ui.auth.actions;

import android.view.View;
import android.widget.Toast;

import app.helper.DeviceUtils;

import com.galvavel.antiabandon.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Send button of the reset password dialog. It checks the email, then hands it to the host
 * activity.
 */
public class ResetPasswordSendListener implements View.OnClickListener {

	public final ResetPasswordDialog resetPasswordDialog;

	public ResetPasswordSendListener(ResetPasswordDialog resetPasswordDialog) {
		this.resetPasswordDialog = resetPasswordDialog;
	}

	@Override
	public void onClick(View view) {
		// Empty input gets a snackbar on the dialog view. A non-empty but invalid email gets a
		// toast instead.
		if (!ResetPasswordDialog.getEmailInput(resetPasswordDialog).getText().toString().equals("")) {
			// The field text is read again for each check and for the hand-off, so all three see
			// whatever is in the field at the moment of the tap.
			if (DeviceUtils.isValidEmail(ResetPasswordDialog.getEmailInput(resetPasswordDialog).getText().toString())) {
				// Clears an earlier error before the new attempt. The progress bar stays visible
				// until the host reports back.
				ResetPasswordDialog.getErrorText(resetPasswordDialog).setText("");
				ResetPasswordDialog.getProgressBar(resetPasswordDialog).setVisibility(View.VISIBLE);
				// The listener is set in onAttach and cleared in onDetach, so this tap must happen
				// while the dialog is attached.
				ResetPasswordDialog.getListener(resetPasswordDialog).onResetEmailEntered(ResetPasswordDialog.getEmailInput(resetPasswordDialog).getText().toString());
			}
			else {
				// On both failure paths the dialog stays open and nothing else changes, so the
				// user can correct the text and tap again.
				Toast.makeText(resetPasswordDialog.getActivity(), resetPasswordDialog.getResources().getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
			}
		}
		else {
			Snackbar.make(ResetPasswordDialog.getRootView(resetPasswordDialog), resetPasswordDialog.getResources().getString(R.string.insert_name), Snackbar.LENGTH_LONG).show();
		}
	}
}
