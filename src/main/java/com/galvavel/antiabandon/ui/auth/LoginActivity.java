/*
 * Shows the email and password sign-in form with a forgot-password link. LoginClickListener
 * handles the sign-in button through the static getters and prepareLogin, and the outcome returns
 * to onResult as code 2, which opens MainActivity or puts an error text in errorLabel.
 * ResetPasswordClickListener handles the link. The dialog passes the entered email to
 * onResetEmailEntered, which posts a reset request whose Volley listeners get this activity as
 * their ResultListener. onResult code 4 then dismisses the dialog or marks its error.
 */
package com.galvavel.antiabandon.ui.auth;

import androidx.appcompat.app.AppCompatActivity;
import app.animation.AppPreferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ble.listener.ResultListener;
import app.helper.DeviceUtils;
import app.network.ResetPasswordErrorListener;
import app.network.ResetPasswordResponseListener;
import app.ui.auth.actions.LoginClickListener;
import app.ui.auth.actions.ResetPasswordClickListener;
import app.ui.auth.actions.ResetPasswordDialog;

import app.util.ErrorLogger;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements ResultListener, ResetPasswordDialog.ResetPasswordListener {

    public String TAG = "LoginActivity";

    public Activity activity;
    public Toolbar toolbar;
    public AutoCompleteTextView emailField;
    public EditText passwordField;
    public TextView signInButton;
    public TextView forgotPasswordLabel;
    public ResetPasswordDialog dialog;
    public ProgressBar progressBar;
    public TextView errorLabel;
    /**
     * Cast from getApplication in onCreate and passed to AppPreferences.logEvent.
     */
    public MyApplication myApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        myApplication = (MyApplication) getApplication();

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        emailField = findViewById( R.id.edit_signin_email);
        passwordField = findViewById( R.id.edit_signin_password);
        progressBar = findViewById(R.id.progbar_login);
        errorLabel = findViewById(R.id.error_login_label);
        signInButton = findViewById( R.id.btn_signin_form);
        signInButton.setOnClickListener( new LoginClickListener( this ) );

        forgotPasswordLabel = findViewById(R.id.forgot_password);
        forgotPasswordLabel.setOnClickListener( new ResetPasswordClickListener( this ) );
    }

    /**
     * Removes the error markers from both fields.
     */
    public static void clearErrors(LoginActivity act) {
        act.passwordField.setError( null );
        act.emailField.setError( null );
    }

    public static Activity getActivity(LoginActivity act) {
        return act.activity;
    }

    public static AutoCompleteTextView getEmailField(LoginActivity act) {
        return act.emailField;
    }

    public static EditText getPasswordField(LoginActivity act) {
        return act.passwordField;
    }

    public static ProgressBar getProgressBar(LoginActivity act) {
        return act.progressBar;
    }

    public static TextView getErrorLabel(LoginActivity act) {
        return act.errorLabel;
    }

    public static void setDialog(LoginActivity act, ResetPasswordDialog dialog) {
        act.dialog = dialog;
    }

    /**
     * Hides the soft keyboard before the sign-in request is sent.
     */
    public static void prepareLogin(LoginActivity act) {
        DeviceUtils.hideKeyboard(act);
    }

    @Override
    public void onResult(int code, boolean success, int errorCode, String errorMsg) {
        switch (code) {
            case 2:
                if (success) {
                    startActivity( new Intent( LoginActivity.this, MainActivity.class ) );
                    finish();
                } else {
                    // Starts from the generic error text and replaces it for known codes; for
                    // example, errorCode 417 shows user_social_already_exists, while 500 keeps the
                    // generic text.
                    String message = getResources().getString( R.string.error );
                    switch (errorCode) {
                        case 401:
                            message = getResources().getString(R.string.invalid_credentials);
                            break;
                        case 403:
                            message = getResources().getString(R.string.user_not_verified);
                            break;
                        case 404:
                            message = getResources().getString(R.string.user_not_found);
                            break;
                        case 417:
                            message = getResources().getString(R.string.user_social_already_exists);
                            break;
                    }
                    // The progress bar is hidden only on failure here, since on success the
                    // activity finishes.
                    progressBar.setVisibility(View.GONE);
                    errorLabel.setVisibility(View.VISIBLE);
                    errorLabel.setText(message);
                }
                break;
            case 4:
                if (success) {
                    ErrorLogger.showMessage(LoginActivity.this,R.string.new_password_request, activity, Toast.LENGTH_SHORT);
                    if (dialog != null)
                        dialog.dismiss();
                } else {
                    // Only 404 gets its own message, but every failure still marks the dialog's
                    // error.
                    if (errorCode == 404) ErrorLogger.showMessage(LoginActivity.this, R.string.user_not_found, activity, Toast.LENGTH_SHORT);
                    if (dialog != null)
                        dialog.showError();
                }
                // Logged for both outcomes, with the email field text as the user id and success
                // as the string true or false.
                AppPreferences.logEvent(myApplication,"login_request","user_id",emailField.getText().toString(),"success", String.valueOf(success));
                break;
        }
    }

    @Override
    public void onResetEmailEntered(String email) {
        // Offline, only a no-connection message is shown and no request is queued.
        if (DeviceUtils.isOnline(activity)) {
            // The cast holds because this class implements ResultListener, so both Volley
            // listeners report back to onResult.
            ResultListener listener = (ResultListener) activity;
            JSONObject object = new JSONObject();
            // A JSONException is only logged; the request is still sent with whichever fields were
            // added.
            try {
                object.put("username", email);
                object.put("language", AppPreferences.getLanguage());
            } catch (JSONException e) {
                ErrorLogger.log("", e);
            }
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/app/api/v2/auth/resetpassword", object,
                    new ResetPasswordResponseListener(listener), new ResetPasswordErrorListener(listener));
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
            request.setRetryPolicy(new DefaultRetryPolicy(6000, -1, 1.0F));
            // The request is queued through ErrorLogger.enqueueRequest, with this activity as the
            // context.
            ErrorLogger.enqueueRequest(activity, request);
        }
        else {
            ErrorLogger.showMessage(LoginActivity.this, R.string.info_no_data_connection, activity, Toast.LENGTH_SHORT);
        }
    }

}
