package app.ui.auth.actions;

import com.galvavel.antiabandon.ui.auth.AuthActivity;
import com.google.android.gms.common.api.Status;

/**
 * Resets the login whatever status comes back. The Status is cast but never inspected.
 */
public class AuthStatusCallback implements b.f.a.a.e.a.g
{
    public final AuthActivity authActivity;

    public AuthStatusCallback(AuthActivity authActivity) {

        this.authActivity = authActivity;
    }

    @Override
    public void a(b.f.a.a.e.a.f result) {
        Status status = (Status) result;
        AuthActivity.resetLogin(authActivity);
    }
}
