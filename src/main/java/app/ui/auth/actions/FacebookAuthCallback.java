package app.ui.auth.actions;

import b.d.e.D;

import com.galvavel.antiabandon.ui.auth.AuthActivity;

/**
 * Holds the AuthActivity that the Facebook callbacks act on.
 */
public class FacebookAuthCallback implements b.d.p<D> {

    public final AuthActivity authActivity;

    public FacebookAuthCallback(AuthActivity authActivity) {
        this.authActivity = authActivity;
    }
}
