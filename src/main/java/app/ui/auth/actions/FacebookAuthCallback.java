/*
 * Receives the outcome of a Facebook login for AuthActivity. On success it stores the access
 * token, shows the loading layout and starts an asynchronous Graph /me request whose reply goes to
 * FacebookMeCallback; cancel and error both reset the login.
 */
package app.ui.auth.actions;

import android.os.Bundle;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

import com.galvavel.antiabandon.ui.auth.AuthActivity;

public class FacebookAuthCallback implements FacebookCallback<LoginResult> {

    public final AuthActivity authActivity;

    public FacebookAuthCallback(AuthActivity authActivity) {
        this.authActivity = authActivity;
    }

    /**
     * Keeps the access token, shows the loading layout and asks Graph /me for the e-mail, which
     * FacebookMeCallback receives.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        authActivity.setToken(loginResult.getAccessToken().getToken());
        // Posted with runOnUiThread so the view change happens on the UI thread, whatever thread
        // this callback runs on.
        authActivity.runOnUiThread(new ShowProgressRunnable(authActivity));
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new FacebookMeCallback(this));
        Bundle parameters = new Bundle();
        // Only the email field is requested, the one field FacebookMeCallback reads.
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        AuthActivity.resetLogin(authActivity);
    }

    @Override
    public void onError(FacebookException error) {
        AuthActivity.resetLogin(authActivity);
    }
}
