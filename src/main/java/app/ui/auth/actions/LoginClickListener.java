/*
 * Handles the e-mail/password login button. It clears old field errors, checks for a connection
 * and for filled fields, then posts the credentials with a plain Volley JsonObjectRequest. The
 * reply goes to LoginResponseListener or LoginErrorListener, both built around the activity, which
 * must implement ResultListener.
 */
package app.ui.auth.actions;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.ble.listener.ResultListener;
import app.helper.DeviceUtils;
import app.util.ErrorLogger;
import app.network.LoginErrorListener;
import app.network.LoginResponseListener;


import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ui.auth.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginClickListener implements View.OnClickListener {

    public final LoginActivity loginActivity;

    public LoginClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        // Cleared first so errors from an earlier attempt do not stay next to fields that are now
        // valid.
        LoginActivity.clearErrors(loginActivity);

        if (DeviceUtils.isOnline(LoginActivity.getActivity(loginActivity)))
        {
            // Only one field error is shown per click: with both fields empty, just the e-mail
            // field is flagged.
            if (LoginActivity.getEmailField(loginActivity).getText().toString().equals(""))
                LoginActivity.getEmailField(loginActivity).setError(loginActivity.getResources().getString(R.string.required));

            else if (LoginActivity.getPasswordField(loginActivity).getText().toString().equals(""))
                ErrorLogger.setFieldError(loginActivity, R.string.required, LoginActivity.getPasswordField(loginActivity));
            else {
                // The progress bar is shown and the error label hidden before the request is sent.
                LoginActivity.prepareLogin(loginActivity);
                LoginActivity.getProgressBar(loginActivity).setVisibility(View.VISIBLE);
                LoginActivity.getErrorLabel(loginActivity).setVisibility(View.GONE);
                Activity context = LoginActivity.getActivity(loginActivity);
                String username = LoginActivity.getEmailField(loginActivity).getText().toString();
                String password = LoginActivity.getPasswordField(loginActivity).getText().toString();
                // Throws ClassCastException if the activity does not implement ResultListener.
                ResultListener resultListener = (ResultListener) context;
                String url = "https://api.service.example/app/api/v2/auth";

                JSONObject body = new JSONObject();
                try {
                    body.put("username", username);
                    body.put("password", password);
                    // login_type and action are fixed strings; only the user name and password
                    // come from the form.
                    body.put("login_type", "default");
                    body.put("action", "login");
                } catch (JSONException e) {
                    ErrorLogger.log("JSONExceptions: ", e);
                }

               // A plain JsonObjectRequest, not the AuthorizedJsonObjectRequest used for changing
               // the password.
               Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
                    url, body, new LoginResponseListener(context, resultListener), new LoginErrorListener(resultListener));
                // Six-second timeout; the negative retry count means the request is not retried
                // after a timeout.
                request.setRetryPolicy(new DefaultRetryPolicy(6000, -1, 1.0F));
                ErrorLogger.enqueueRequest(context, request);

            }
        }
        else
        {
            Activity baseContext = LoginActivity.getActivity(loginActivity);
            ErrorLogger.showMessage(loginActivity, R.string.internet_not_available, baseContext, Toast.LENGTH_SHORT);
        }
    }
}
