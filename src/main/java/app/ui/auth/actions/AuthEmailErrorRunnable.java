/*
 * Reports that Facebook gave no usable e-mail: FacebookMeCallback posts it to the UI thread, and
 * it hides the auth loading layout and shows a short toast. It reaches the AuthActivity through
 * the chain from FacebookMeCallback to FacebookAuthCallback to its activity.
 */
package app.ui.auth.actions;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.util.ErrorLogger;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ui.auth.AuthActivity;

public class AuthEmailErrorRunnable implements Runnable {

    public final FacebookMeCallback callback;

    public AuthEmailErrorRunnable(FacebookMeCallback facebookMeCallback) {
        this.callback = facebookMeCallback;
    }

    @Override
    public void run() {
        AuthActivity.getLoadingLayout(callback.authCallback.authActivity).setVisibility(View.GONE);
        Activity baseContext = AuthActivity.getActivity(callback.authCallback.authActivity);
        ErrorLogger.showMessage(callback.authCallback.authActivity, R.string.cannot_get_valid_mail,
                baseContext, Toast.LENGTH_SHORT);
    }
}
