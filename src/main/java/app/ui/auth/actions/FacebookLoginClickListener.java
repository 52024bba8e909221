/*
 * Starts Facebook sign-in from the auth screen only when the device is online: it then passes the
 * provider name "facebook" to AuthActivity.setProvider. Offline, it shows a short no-connection
 * toast and nothing else.
 */
package app.ui.auth.actions;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.helper.DeviceUtils;
import app.util.ErrorLogger;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ui.auth.AuthActivity;

public class FacebookLoginClickListener implements View.OnClickListener {

    public final AuthActivity authActivity;

    public FacebookLoginClickListener(AuthActivity authActivity) {
        this.authActivity = authActivity;
    }

    @Override
    public void onClick(View view)
    {
        // The connection is checked at click time, before any Facebook work begins.
        if (DeviceUtils.isOnline(AuthActivity.getActivity(authActivity)))
        {
            AuthActivity.setProvider(authActivity, "facebook");
        }
        else
        {
            Activity baseContext = AuthActivity.getActivity(authActivity);
            ErrorLogger.showMessage(authActivity, R.string.info_no_data_connection, baseContext, Toast.LENGTH_SHORT);
        }
    }
}
