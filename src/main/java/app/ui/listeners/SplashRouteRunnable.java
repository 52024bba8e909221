/*
 * Chooses the first screen after the splash: the JWT token value "NOT_SET" leads to AuthActivity,
 * any other value to MainActivity, and the splash activity finishes either way.
 */
package app.ui.listeners;

import android.content.Intent;

import com.galvavel.antiabandon.ui.MainActivity;
import com.galvavel.antiabandon.ui.SplashActivity;
import com.galvavel.antiabandon.ui.auth.AuthActivity;

public class SplashRouteRunnable implements Runnable{

    public final SplashActivity splashActivity;

    public SplashRouteRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run()
    {
        String token = SplashActivity.getJwtToken(splashActivity);
        // getJwtToken must not return null, because a switch on a null String throws
        // NullPointerException; an empty string goes to MainActivity like any other value.
        switch (token)
        {
            // Token not set: go to authentication
            case "NOT_SET":
                Intent nextActivity = new Intent(splashActivity, AuthActivity.class);
                splashActivity.startActivity(nextActivity);
                splashActivity.finish();
                break;

            default:
                Intent next = new Intent(splashActivity, MainActivity.class);
                splashActivity.startActivity(next);
                splashActivity.finish();
                break;
        }
    }
}
