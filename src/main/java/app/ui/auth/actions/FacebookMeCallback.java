/*
 * Handles the Graph /me reply started by FacebookAuthCallback. A valid e-mail is passed with the
 * provider "facebook" to AppPreferences.checkSocialUser; an invalid one posts
 * AuthEmailErrorRunnable to the UI thread, and a reply without an email key resets the login.
 */
package app.ui.auth.actions;

import app.animation.AppPreferences;

import app.helper.DeviceUtils;

import com.facebook.GraphResponse;

import com.galvavel.antiabandon.ui.auth.AuthActivity;
import com.facebook.GraphRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookMeCallback implements GraphRequest.GraphJSONObjectCallback
{
    public final FacebookAuthCallback authCallback;

    public FacebookMeCallback(FacebookAuthCallback facebookAuthCallback) {
        this.authCallback = facebookAuthCallback;
    }

    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse facebookResponse)
    {
        // Reads the JSON from the GraphResponse rather than the jsonObject argument; when it is
        // null, nothing at all is done here.
        JSONObject json = facebookResponse.getJSONObject();
        if (json != null) {
            try {
                String email = json.getString("email");
                if (email != null && DeviceUtils.isValidEmail(email))
                    AppPreferences.checkSocialUser(AuthActivity.getActivity(authCallback.authActivity), email, "facebook");
                else
                    authCallback.authActivity.runOnUiThread(new AuthEmailErrorRunnable(this));

            } catch (JSONException e) {
                AuthActivity.resetLogin(authCallback.authActivity);
            }
        }
    }
}
