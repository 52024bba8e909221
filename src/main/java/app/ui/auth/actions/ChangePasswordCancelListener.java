/*
 * Closes the change-password screen on click by finishing its activity, with no check or prompt;
 * nothing typed in the form is kept.
 */
package app.ui.auth.actions;

import android.view.View;

import com.galvavel.antiabandon.ui.auth.ChangePasswordActivity;

public class ChangePasswordCancelListener implements View.OnClickListener
{
    public final ChangePasswordActivity changePasswordActivity;

    public ChangePasswordCancelListener(ChangePasswordActivity changePasswordActivity) {
        this.changePasswordActivity = changePasswordActivity;
    }

    @Override
    public void onClick(View v) {
        changePasswordActivity.finish();
    }
}
