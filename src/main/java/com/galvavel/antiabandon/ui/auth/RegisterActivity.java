/*
 * Runs the registration form and drives the registration exchange through onResult. When request
 * 22 fails with 404, it opens PrivacyActivity for result 810 with the disclaimer shown; any other
 * outcome of 22 shows an alert. On RESULT_OK, onActivityResult reads the privacy version and check
 * strings, builds a JSON body from the form fields, posts it with Volley and shows a progress
 * dialog. onResult for request 1 dismisses that dialog and shows a success alert, whose OK runs
 * FinishActivityListener, or an error alert chosen by HTTP status. The static getters expose
 * fields to listener classes such as RegisterClickListener.
 */
package com.galvavel.antiabandon.ui.auth;

import androidx.appcompat.app.AppCompatActivity;
import app.animation.AppPreferences;
import app.ble.listener.ResultListener;
import app.helper.DeviceUtils;
import app.network.RegisterErrorListener;
import app.network.RegisterResponseListener;
import app.ui.auth.actions.DismissAlertListener;
import app.ui.auth.actions.DismissDialogListener;
import app.ui.auth.actions.FinishActivityListener;
import app.ui.auth.actions.RegisterClickListener;
import app.util.ErrorLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.galvavel.antiabandon.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Receives network results through the ResultListener onResult callback.
 */
public class RegisterActivity extends AppCompatActivity
        implements ResultListener
{

    /**
     * Returned by getTag for the listener classes.
     */
    public String TAG = "RegisterActivity";
    public Activity activity;
    public EditText nameField;
    public EditText surnameField;
    public EditText emailField;
    public EditText passwordField;
    public EditText confirmPasswordField;
    public TextView registerButton;
    public ProgressBar progressBar;
    /**
     * Created only in onActivityResult when the registration request is sent, so it is null until
     * then and onResult checks it.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        activity = this;

        progressBar = findViewById(R.id.progbar_sign_up);

        emailField = findViewById(R.id.edit_register_email);
        passwordField = findViewById(R.id.edit_register_password);
        confirmPasswordField = findViewById(R.id.edit_register_password_confirm);
        nameField = findViewById(R.id.edit_register_name);
        surnameField = findViewById(R.id.edit_register_surname);
        registerButton = findViewById(R.id.btn_register_form);

        // The click listener gets this activity and reaches its fields through the static getters
        // below.
        registerButton.setOnClickListener(
                new RegisterClickListener(this)
        );

    }

    /**
     * Resets the error markers on the confirm password, password, email and name fields.
     */
    public static void clearErrors(RegisterActivity reg)
    {
        reg.confirmPasswordField.setError(null);
        reg.passwordField.setError(null);
        reg.emailField.setError(null);
        reg.nameField.setError(null);
    }

    public static EditText getNameField(RegisterActivity reg)
    {
        return reg.nameField;
    }

    public static EditText getSurnameField(RegisterActivity reg)
    {
        return reg.surnameField;
    }

    public static EditText getEmailField(RegisterActivity reg)
    {
        return reg.emailField;
    }

    public static EditText getPasswordField(RegisterActivity reg)
    {
        return reg.passwordField;
    }

    public static EditText getConfirmPasswordField(RegisterActivity reg)
    {
        return reg.confirmPasswordField;
    }

    public static Activity getActivity(RegisterActivity reg)
    {
        return reg.activity;
    }

    public static ProgressBar getProgressBar(RegisterActivity reg)
    {
        return reg.progressBar;
    }

    public static String getTag(RegisterActivity reg)
    {
        return reg.TAG;
    }

    /**
     * Hides the soft keyboard once every required field holds text.
     */
    public static void onRequiredFieldsFilled(RegisterActivity reg) {
        // The whole activity is passed so DeviceUtils can reach its window.
        DeviceUtils.hideKeyboard(reg);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 810 is the request code used when onResult starts PrivacyActivity after a 404 on request
        // 22.
        if(requestCode == 810) {

            // A cancel from PrivacyActivity or a null Intent sends nothing; the progress bar stays
            // hidden, since case 22 already hid it.
            if(resultCode == Activity.RESULT_OK && intent != null) {

                String version = intent.getStringExtra("PRIVACY_VERSION");
                String mandatory_checks = intent.getStringExtra("PRIVACY_MANDATORY_CHECK");
                String optional_checks = intent.getStringExtra("PRIVACY_OPTIONAL_CHECK");

                // Offline, the privacy result is dropped without any message to the user.
                if(DeviceUtils.isOnline(getActivity(RegisterActivity.this))) {

                    Activity context = getActivity(RegisterActivity.this);
                    String name = getNameField(RegisterActivity.this).getText().toString();
                    String surname = getSurnameField(RegisterActivity.this).getText().toString();
                    String email = getEmailField(RegisterActivity.this).getText().toString();
                    String password = getPasswordField(RegisterActivity.this).getText().toString();
                    // The context is this activity, which implements ResultListener, so both
                    // Volley listeners report back to onResult.
                    ResultListener listener = (ResultListener) context;

                    // The body carries the form values, the email as username, fixed avatar, login
                    // type and action values, the app language and the three privacy strings; the
                    // confirm password is not sent.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("name", name);
                        params.put("surname", surname);
                        params.put("username", email);
                        params.put("password", password);
                        params.put("avatar", "NOT_SET");
                        params.put("login_type", "default");
                        params.put("action", "register");
                        params.put("language", AppPreferences.getLanguage());
                        params.put("privacy_version", version);
                        params.put("privacy_mandatory_check", mandatory_checks);
                        params.put("privacy_optional_check", optional_checks);
                    } catch (JSONException e) {
                        ErrorLogger.log("JSONExceptions: ", e);
                    }

                    Request<JSONObject> request = new JsonObjectRequest(
                            Request.Method.POST,
                            "https://api.backend.example/app/api/v2/auth",
                            params,
                            new RegisterResponseListener(listener),
                            new RegisterErrorListener(listener)
                    );
                    request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
                    // The request times out after 6000 ms; with a maximum retry count of -1,
                    // Volley makes no retry.
                    request.setRetryPolicy(new DefaultRetryPolicy(6000, -1, 1.0F));
                    ErrorLogger.enqueueRequest(context, request);

                    // An indeterminate dialog with the sending_confirm_email string stays up until
                    // onResult case 1 dismisses it.
                    getProgressBar(RegisterActivity.this).setVisibility(View.VISIBLE);
                    progressDialog = ProgressDialog.show(
                            getActivity(RegisterActivity.this), "",
                            RegisterActivity.this.getResources().getString(R.string.sending_confirm_email), true
                    );
                }

            }

        }

    }


    /**************************************************************
     *   Network request callback
     */

    @Override
    public void onResult(int request, boolean success, int status_code, String message_json) {

        // Only request ids 1 and 22 are handled; others fall through the switch with no effect.
        switch (request) {

            case 1:

                // The dialog exists only if onActivityResult sent the request, hence the null
                // check.
                if(progressDialog != null)
                    progressDialog.dismiss();

                if (success) {

                    // API 21 and up uses the Material alert theme; older versions use the default
                    // builder with the same content.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        new AlertDialog.Builder(getActivity(RegisterActivity.this), android.R.style.Theme_Material_Dialog_Alert)
                                .setTitle("")
                                .setMessage(RegisterActivity.this.getResources().getString(R.string.registration_semi_completed))
                                .setPositiveButton(android.R.string.ok, new FinishActivityListener(RegisterActivity.this))
                                .setCancelable(false)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    else {
                        new AlertDialog.Builder(getActivity(RegisterActivity.this))
                                .setTitle("")
                                .setMessage(RegisterActivity.this.getResources().getString(R.string.registration_semi_completed))
                                .setPositiveButton(android.R.string.ok, new FinishActivityListener(RegisterActivity.this))
                                .setCancelable(false)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }

                } else {

                    // The message defaults to server_error; status 400 gives missing_info and 409
                    // gives user_already_registered, so a 409 failure shows the already-registered
                    // text.
                    String errorMsg = RegisterActivity.this.getResources().getString(R.string.server_error);

                    switch (status_code) {
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            errorMsg = RegisterActivity.this.getResources().getString(R.string.missing_info);
                            break;
                        case HttpURLConnection.HTTP_CONFLICT:
                            errorMsg = RegisterActivity.this.getResources().getString(R.string.user_already_registered);
                            break;
                        default:
                            break;
                    }

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        new AlertDialog.Builder(getActivity(RegisterActivity.this), android.R.style.Theme_Material_Dialog_Alert)
                                .setTitle("")
                                .setMessage(errorMsg)
                                .setPositiveButton(android.R.string.ok, new DismissDialogListener(RegisterActivity.this))
                                .setCancelable(false)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    else
                        new AlertDialog.Builder(getActivity(RegisterActivity.this))
                                .setTitle("")
                                .setMessage(errorMsg)
                                .setPositiveButton(android.R.string.ok, new DismissDialogListener(RegisterActivity.this))
                                .setCancelable(false)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                }
                // The progress bar is hidden after either branch.
                getProgressBar(RegisterActivity.this).setVisibility(View.GONE);
                break;

            // Handles request 22: success shows user_already_registered, 403 shows
            // user_social_already_exists, and 404 continues to the privacy screen.
            case 22:

                String errorMsg;

                // Hidden first, so it is also gone on the early return for 404.
                getProgressBar(RegisterActivity.this).setVisibility(View.GONE);

                if (success) {

                    errorMsg = RegisterActivity.this.getResources().getString(R.string.user_already_registered);

                } else {

                    errorMsg = RegisterActivity.this.getResources().getString(R.string.server_error);

                    switch (status_code) {
                        case HttpURLConnection.HTTP_NOT_FOUND:

                            // A 404 continues registration: PrivacyActivity opens with the
                            // disclaimer, its RESULT_OK reaches onActivityResult with 810, the
                            // request is sent, and onResult case 1 shows the outcome.
                            startActivityForResult(
                                     new Intent(RegisterActivity.this,PrivacyActivity.class)
                                             .putExtra("NEED_TO_SHOW_DISCLAIMER",true)
                            , 810);
                            // Returning skips the alert below, so the privacy screen appears
                            // alone.
                            return;
                        case HttpURLConnection.HTTP_FORBIDDEN:

                            errorMsg = RegisterActivity.this.getResources().getString(R.string.user_social_already_exists);
                            break;

                        default:
                            break;
                    }

                }

                // Not cancelable, so only OK, which runs DismissAlertListener, closes the alert;
                // the API split matches the one in case 1.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    new AlertDialog.Builder(getActivity(RegisterActivity.this), android.R.style.Theme_Material_Dialog_Alert)
                            .setTitle("")
                            .setMessage(errorMsg)
                            .setPositiveButton(android.R.string.ok, new DismissAlertListener(RegisterActivity.this))
                            .setCancelable(false)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                else
                    new AlertDialog.Builder(getActivity(RegisterActivity.this))
                            .setTitle("")
                            .setMessage(errorMsg)
                            .setPositiveButton(android.R.string.ok, new DismissAlertListener(RegisterActivity.this))
                            .setCancelable(false)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                break;

        }

    }
}
