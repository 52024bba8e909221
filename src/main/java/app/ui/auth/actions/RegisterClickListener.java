/*
 * Validates the registration form when its button is tapped and, once every check passes, starts
 * the sign-up lookup. Checks run in a fixed order: the five required fields, then connectivity,
 * email format, password length, password characters and password match. Each failing check marks
 * one field with an error and asks its parent to focus it, so only the first problem found is
 * reported per tap. All field access goes through RegisterActivity's static accessors on the
 * stored activity.
 */
package app.ui.auth.actions;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.animation.AppPreferences;
import app.helper.DeviceUtils;
import app.util.ErrorLogger;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ui.auth.RegisterActivity;

public class RegisterClickListener implements View.OnClickListener {

	public final RegisterActivity registerActivity;

	public RegisterClickListener(RegisterActivity registerActivity) {
		this.registerActivity = registerActivity;
	}

	@Override
	public void onClick(View v) {
		// Earlier errors are cleared first so that a field fixed since the last tap no longer
		// shows its old message.
		RegisterActivity.clearErrors(registerActivity);
		// Required fields are checked top to bottom with else-if, so with both name and email
		// empty only the name gets the error.
		if (RegisterActivity.getNameField(registerActivity).getText().toString().equals("")) {
			ErrorLogger.setFieldError(registerActivity, R.string.required, RegisterActivity.getNameField(registerActivity));
			// Asking the field's parent to give focus to this child moves the user to the failing
			// field.
			RegisterActivity.getNameField(registerActivity).getParent().requestChildFocus(RegisterActivity.getNameField(registerActivity), RegisterActivity.getNameField(registerActivity));
		} else if (RegisterActivity.getSurnameField(registerActivity).getText().toString().equals("")) {
			ErrorLogger.setFieldError(registerActivity, R.string.required, RegisterActivity.getSurnameField(registerActivity));
			RegisterActivity.getSurnameField(registerActivity).getParent().requestChildFocus(RegisterActivity.getSurnameField(registerActivity), RegisterActivity.getSurnameField(registerActivity));
		} else if (RegisterActivity.getEmailField(registerActivity).getText().toString().equals("")) {
			ErrorLogger.setFieldError(registerActivity, R.string.required, RegisterActivity.getEmailField(registerActivity));
			RegisterActivity.getEmailField(registerActivity).getParent().requestChildFocus(RegisterActivity.getEmailField(registerActivity), RegisterActivity.getEmailField(registerActivity));
		} else if (RegisterActivity.getPasswordField(registerActivity).getText().toString().equals("")) {
			ErrorLogger.setFieldError(registerActivity, R.string.required, RegisterActivity.getPasswordField(registerActivity));
			RegisterActivity.getPasswordField(registerActivity).getParent().requestChildFocus(RegisterActivity.getPasswordField(registerActivity), RegisterActivity.getPasswordField(registerActivity));
		} else if (RegisterActivity.getConfirmPasswordField(registerActivity).getText().toString().equals("")) {
			ErrorLogger.setFieldError(registerActivity, R.string.required, RegisterActivity.getConfirmPasswordField(registerActivity));
			RegisterActivity.getConfirmPasswordField(registerActivity).getParent().requestChildFocus(RegisterActivity.getConfirmPasswordField(registerActivity), RegisterActivity.getConfirmPasswordField(registerActivity));
		} else {
			// Runs once all five fields are non-empty and before the connectivity check, so it is
			// called even when the device turns out to be offline.
			RegisterActivity.onRequiredFieldsFilled(registerActivity);

			if (DeviceUtils.isOnline(RegisterActivity.getActivity(registerActivity))) {
				if (DeviceUtils.isValidEmail(RegisterActivity.getEmailField(registerActivity).getText().toString())) {
					// Length above 5 means at least six characters: abc12 (5) fails with the
					// length error, abc123 (6) passes.
					if (RegisterActivity.getPasswordField(registerActivity).getText().toString().length() > 5) {
						// The pattern allows only ASCII letters and digits, so abc123 passes while
						// abc-123 or a password with a space gets the alphanumeric error.
						if (RegisterActivity.getPasswordField(registerActivity).getText().toString().matches("^[a-zA-Z0-9]*$")) {
							// Comparison is exact and case-sensitive; Abc123 against abc123 marks
							// the confirmation field.
							if (RegisterActivity.getPasswordField(registerActivity).getText().toString().equals(RegisterActivity.getConfirmPasswordField(registerActivity).getText().toString())) {
								// With every check passed, the email goes to
								// AppPreferences.checkSocialUser with the fixed type default, and
								// the progress bar is then made visible.
								AppPreferences.checkSocialUser(RegisterActivity.getActivity(registerActivity), RegisterActivity.getEmailField(registerActivity).getText().toString(), "default");
								RegisterActivity.getProgressBar(registerActivity).setVisibility(View.VISIBLE);
							} else {
								ErrorLogger.setFieldError(registerActivity, R.string.pwd_not_matching, RegisterActivity.getConfirmPasswordField(registerActivity));
								RegisterActivity.getConfirmPasswordField(registerActivity).getParent().requestChildFocus(RegisterActivity.getConfirmPasswordField(registerActivity), RegisterActivity.getConfirmPasswordField(registerActivity));
							}
						} else {
							ErrorLogger.setFieldError(registerActivity, R.string.required_alphanum, RegisterActivity.getPasswordField(registerActivity));
							RegisterActivity.getPasswordField(registerActivity).getParent().requestChildFocus(RegisterActivity.getPasswordField(registerActivity), RegisterActivity.getPasswordField(registerActivity));
						}
					} else {
						ErrorLogger.setFieldError(registerActivity, R.string.lenght_min_8, RegisterActivity.getPasswordField(registerActivity));
						RegisterActivity.getPasswordField(registerActivity).getParent().requestChildFocus(RegisterActivity.getPasswordField(registerActivity), RegisterActivity.getPasswordField(registerActivity));
					}
				} else {
					ErrorLogger.setFieldError(registerActivity, R.string.invalid_email, RegisterActivity.getEmailField(registerActivity));
					RegisterActivity.getEmailField(registerActivity).getParent().requestChildFocus(RegisterActivity.getEmailField(registerActivity), RegisterActivity.getEmailField(registerActivity));
				}

			} else {
				// Offline case: no field is marked; a short toast with the no-connection message
				// is shown instead and nothing is sent.
				Activity activity = RegisterActivity.getActivity(registerActivity);
				ErrorLogger.showMessage(registerActivity, R.string.info_no_data_connection, activity, Toast.LENGTH_SHORT);
			}

		}
	}
}
