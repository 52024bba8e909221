/*
 * Hides the AuthActivity loading layout when run; it changes a view, so it is meant to be posted
 * to the UI thread.
 */
package app.ui.auth.actions;

import android.view.View;

import com.galvavel.antiabandon.ui.auth.AuthActivity;

public class AuthHideProgressRunnable implements Runnable {

    public final AuthActivity authActivity;

    public AuthHideProgressRunnable(AuthActivity authActivity) {
        this.authActivity = authActivity;
    }

    @Override
    public void run() {
        AuthActivity.getLoadingLayout(authActivity).setVisibility(View.GONE);
    }
}
