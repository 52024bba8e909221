/*
 * Shows a change-password form. ChangePasswordSubmitListener handles the change button and
 * ChangePasswordCancelListener the toolbar back button, each given this activity. The static
 * getters expose the three password fields, the progress bar and the activity, and prepareSubmit
 * hides the keyboard. The outcome arrives in onResult as code 5: success records a CHANGE_PASSWORD
 * event and closes the screen, and failure shows a message chosen by error code.
 */
package com.galvavel.antiabandon.ui.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ble.listener.ResultListener;
import app.helper.DeviceUtils;
import app.helper.EventRecorder;
import app.ui.auth.actions.ChangePasswordCancelListener;
import app.ui.auth.actions.ChangePasswordSubmitListener;

import app.util.ErrorLogger;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.Event;
import com.galvavel.antiabandon.ui.base.BaseActivity;

public class ChangePasswordActivity extends BaseActivity implements ResultListener {

    public String TAG = "ChangePasswordActivity";

    public Activity activity;
    public Toolbar toolbar;
    public ImageView backButton;
    public ProgressBar progressBar;
    public EditText currentPassword;
    public EditText newPassword;
    public EditText confirmPassword;
    public TextView changeButton;
    /**
     * Set through setDialog; onResult dismisses it only on a failed change.
     */
    public ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        activity = this;

        toolbar = findViewById(R.id.toolbar_change_pwd);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            backButton = findViewById(R.id.widgetToolbar_leftButton);
        }
        backButton.setOnClickListener(new ChangePasswordCancelListener(this));

        progressBar = findViewById(R.id.progbar_new_password);
        currentPassword = findViewById( R.id.current_password);
        newPassword = findViewById( R.id.new_password);
        confirmPassword = findViewById( R.id.confirm_new_password);
        changeButton = findViewById( R.id.btn_change_pwd );
        changeButton.setOnClickListener( new ChangePasswordSubmitListener( this ) );
    }

    public static EditText getCurrentPassword(ChangePasswordActivity act) {
        return act.currentPassword;
    }

    public static EditText getNewPassword(ChangePasswordActivity act) {
        return act.newPassword;
    }

    public static EditText getConfirmPassword(ChangePasswordActivity act) {
        return act.confirmPassword;
    }

    public static Activity getActivity(ChangePasswordActivity act) {
        return act.activity;
    }

    public static ProgressBar getProgressBar(ChangePasswordActivity act) {
        return act.progressBar;
    }

    public static void setDialog(ChangePasswordActivity act, ProgressDialog dialog) {
        act.dialog = dialog;
    }

    /**
     * Hides the soft keyboard once the form is filled, before the request is prepared.
     */
    public static void prepareSubmit(ChangePasswordActivity act) {
        DeviceUtils.hideKeyboard(act);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen; every other item goes to BaseActivity.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResult(int code, boolean success, int errorCode, String errorMsg) {
        switch (code) {
            case 5:
                if (success) {
                    // Records the event with empty strings and 0L for the other fields before
                    // showing the success message and finishing.
                    EventRecorder.record(this, Event.CHANGE_PASSWORD,"","",0L,"",  true);
                    ErrorLogger.showMessage(this, R.string.password_changed_success, activity, Toast.LENGTH_SHORT);
                    activity.finish();
                } else {
                    // Only 401, 400 and 500 show a message; any other error code shows none, but
                    // the dialog is still dismissed and the progress bar hidden.
                    switch (errorCode) {
                        case 401:
                            ErrorLogger.showMessage(this, R.string.invalid_password, activity, Toast.LENGTH_SHORT);
                            break;
                        case 400:
                            ErrorLogger.showMessage(this, R.string.valid_password, activity, Toast.LENGTH_SHORT);
                            break;
                        case 500:
                            ErrorLogger.showMessage(this, R.string.something_goes_wrong, activity, Toast.LENGTH_SHORT);
                            break;
                    }
                    if (dialog != null)
                        dialog.dismiss();
                }
                // Hidden for both success and failure, since each ends the pending request.
                progressBar.setVisibility(View.GONE);
                break;
        }
    }
}
