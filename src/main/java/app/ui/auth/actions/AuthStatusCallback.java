/*
 * Resets the AuthActivity login state when a Google Play services result arrives.
 */
package app.ui.auth.actions;

import com.galvavel.antiabandon.ui.auth.AuthActivity;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public class AuthStatusCallback implements ResultCallback<Result>
{
    public final AuthActivity authActivity;

    public AuthStatusCallback(AuthActivity authActivity) {

        this.authActivity = authActivity;
    }

    @Override
    public void onResult(Result result) {
        // The result is not inspected, so success and failure both end in the same reset.
        AuthActivity.resetLogin(authActivity);
    }
}
