/*
 * Opens the reset-password dialog from the login screen. Each click builds a new
 * ResetPasswordDialog with an empty argument Bundle, shows it through the activity's
 * FragmentManager under a fixed tag and hands it to LoginActivity.setDialog.
 */
package app.ui.auth.actions;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import com.galvavel.antiabandon.ui.auth.LoginActivity;

/** Listener to handle click on ForgotPassword button.
 */
public class ResetPasswordClickListener implements View.OnClickListener
{
    public final LoginActivity loginActivity;

    public ResetPasswordClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View v)
    {
        FragmentManager fm = loginActivity.getFragmentManager();
        ResetPasswordDialog pwd_reset_fragment = new ResetPasswordDialog();

        Bundle args = new Bundle();
        pwd_reset_fragment.setArguments(args);
        // show() commits a fragment transaction, so the dialog appears after this method returns.
        pwd_reset_fragment.show(fm, "Dialog Fragment Reset Pwd");
        LoginActivity.setDialog(loginActivity, pwd_reset_fragment);
    }
}
