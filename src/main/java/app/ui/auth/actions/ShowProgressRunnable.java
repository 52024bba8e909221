/*
 * Makes the AuthActivity loading layout visible; FacebookAuthCallback posts it to the UI thread
 * after a successful Facebook login.
 */
package app.ui.auth.actions;

import android.view.View;

import com.galvavel.antiabandon.ui.auth.AuthActivity;

public class ShowProgressRunnable implements Runnable
{
    public final AuthActivity authActivity;

    public ShowProgressRunnable(AuthActivity authActivity) {

        this.authActivity = authActivity;
    }

    @Override
    public void run()
    {
        AuthActivity.getLoadingLayout(authActivity).setVisibility(View.VISIBLE);
    }
}
