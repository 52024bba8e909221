/*
 * Hides the AuthActivity loading layout, exactly as AuthHideProgressRunnable does; it must run on
 * the UI thread because it changes a view.
 */
package app.ui.auth.actions;

import android.view.View;

import com.galvavel.antiabandon.ui.auth.AuthActivity;

public class AuthHideSpinnerRunnable implements Runnable
{
    public final AuthActivity authActivity;

    public AuthHideSpinnerRunnable(AuthActivity authActivity) {
        this.authActivity = authActivity;
    }

    @Override
    public void run() {
        AuthActivity.getLoadingLayout(authActivity).setVisibility(View.GONE);
    }
}
