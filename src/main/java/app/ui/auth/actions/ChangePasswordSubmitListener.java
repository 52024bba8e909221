/*
 * Validates the change-password form and, when it passes, posts the current and new password to
 * the server with an authorized Volley request. Checks run in a fixed order and stop at the first
 * failure with a short toast: new password length, a digit in it, both new fields filled, a data
 * connection, then a matching confirmation. Replies go to listeners built around the activity,
 * which must implement ResultListener.
 */
package app.ui.auth.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import app.ble.listener.ResultListener;
import app.helper.DeviceUtils;
import app.network.AuthorizedJsonObjectRequest;
import app.network.ChangePasswordErrorListener;
import app.util.ErrorLogger;
import app.network.ChangePasswordResponseListener;


import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ui.auth.ChangePasswordActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordSubmitListener implements View.OnClickListener {
    public final ChangePasswordActivity changePasswordActivity;

    public ChangePasswordSubmitListener(ChangePasswordActivity changePasswordActivity) {
        this.changePasswordActivity = changePasswordActivity;
    }

    @Override
    public void onClick(View v) {

        // Rejects fewer than five characters: "abcd" (4) fails here, while "abcde" (5) moves on to
        // the next check.
        if (ChangePasswordActivity.getNewPassword(changePasswordActivity).getText().toString().length() < 5) {
            Activity baseContext = ChangePasswordActivity.getActivity(changePasswordActivity);
            ErrorLogger.showMessage(changePasswordActivity, R.string.lenght_min_8, baseContext, Toast.LENGTH_SHORT);
        } else if (!ChangePasswordActivity.getNewPassword(changePasswordActivity).getText().toString().matches(".*\\d+.*")) {
            Activity baseContext = ChangePasswordActivity.getActivity(changePasswordActivity);
            ErrorLogger.showMessage(changePasswordActivity, R.string.required_alphanum, baseContext, Toast.LENGTH_SHORT);
        } else if (!ChangePasswordActivity.getNewPassword(changePasswordActivity).getText().toString().equals("") &&
                !ChangePasswordActivity.getConfirmPassword(changePasswordActivity).getText().toString().equals("")) {

            // Runs before the connection and match checks, so it happens even when one of those
            // then fails.
            ChangePasswordActivity.prepareSubmit(changePasswordActivity);
            if (DeviceUtils.isOnline(ChangePasswordActivity.getActivity(changePasswordActivity))) {
                if (ChangePasswordActivity.getConfirmPassword(changePasswordActivity).getText().toString()
                        .equals(ChangePasswordActivity.getNewPassword(changePasswordActivity).getText().toString())) {
                    Activity context = ChangePasswordActivity.getActivity(changePasswordActivity);
                    // The current password is sent as typed; nothing here checks that it is filled
                    // in.
                    String oldPassword = ChangePasswordActivity.getCurrentPassword(changePasswordActivity).getText().toString();
                    String newPassword = ChangePasswordActivity.getNewPassword(changePasswordActivity).getText().toString();
                    // Throws ClassCastException if the activity does not implement ResultListener.
                    ResultListener resultListener = (ResultListener) context;
                    String url = "https://api.service.example/app/api/v2/auth/changepassword";

                    JSONObject body = new JSONObject();
                    try {
                        body.put("password", oldPassword);
                        body.put("newpassword", newPassword);
                    } catch (JSONException e) {
                        ErrorLogger.log("JSONExceptions: ", e);
                    }
                    Request<JSONObject> request = new AuthorizedJsonObjectRequest(Request.Method.POST,
                            url, body, new ChangePasswordResponseListener(resultListener), new ChangePasswordErrorListener(resultListener));
                    // Six-second timeout with a negative retry count, so Volley gives up at the
                    // first timeout instead of retrying.
                    request.setRetryPolicy(new DefaultRetryPolicy(6000, -1, 1.0F));
                    ErrorLogger.enqueueRequest(context, request);
                    // Both the progress bar and a blocking, indeterminate ProgressDialog are
                    // shown; the dialog is handed to the activity through setDialog.
                    ChangePasswordActivity.getProgressBar(changePasswordActivity).setVisibility(View.VISIBLE);
                    ChangePasswordActivity.setDialog(changePasswordActivity, ProgressDialog.show(ChangePasswordActivity.getActivity(changePasswordActivity), "",
                            changePasswordActivity.getResources().getString(R.string.wait), true));

                } else {
                    Activity baseContext = ChangePasswordActivity.getActivity(changePasswordActivity);
                    ErrorLogger.showMessage(changePasswordActivity, R.string.pwd_not_matching, baseContext, Toast.LENGTH_SHORT);
                }

            } else {
                Activity baseContext = ChangePasswordActivity.getActivity(changePasswordActivity);
                ErrorLogger.showMessage(changePasswordActivity, R.string.info_no_data_connection, baseContext, Toast.LENGTH_SHORT);
            }
        } else {
            // Reached only when the confirmation is empty, since the new password already passed
            // the five-character check.
            Activity baseContext = ChangePasswordActivity.getActivity(changePasswordActivity);
            ErrorLogger.showMessage(changePasswordActivity, R.string.invalid_form, baseContext, Toast.LENGTH_SHORT);
        }
    }
}
