/*
 * Shows a privacy text loaded from the network, builds mandatory and optional checkboxes from it,
 * and returns the user's choices to the caller as a result Intent. When online, onCreate shows the
 * loading layout and calls AppPreferences.loadPrivacy; onResult handles request 21 by parsing the
 * JSON into Privacy with Gson and posting PrivacyLoadedRunnable to the UI thread, or by showing a
 * retry layout on failure. showPrivacy fills the version, body and checkboxes, then disables
 * accepting until updateAcceptButton(true) is called. accept encodes each checkbox group as "1" or
 * "0" per box joined by ";", so mandatory boxes checked, unchecked, checked give "1;0;1". The
 * static helpers hand members to the listener classes in the actions package.
 */
package com.galvavel.antiabandon.ui.auth;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import app.animation.AppPreferences;
import app.ble.listener.NavigationHost;
import app.ble.listener.ResultListener;
import app.helper.DeviceUtils;
import app.ui.auth.actions.PrivacyCheckChangeListener;
import app.ui.auth.actions.PrivacyClickListener;
import app.ui.auth.actions.PrivacyContinueListener;
import app.ui.auth.actions.PrivacyLoadedRunnable;
import app.ui.auth.actions.PrivacyRetryListener;
import app.ui.auth.actions.PrivacyScrollListener;
import app.ui.dialog.TermsDialogFragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.Privacy;
import com.google.gson.Gson;

/**
 * Implements ResultListener so network callbacks arrive in onResult below.
 */
public class PrivacyActivity extends AppCompatActivity implements ResultListener, NavigationHost {


    public static final String TAG = "PrivacyActivity";

    /**
     * Self reference set in onCreate and handed out by getActivity.
     */
    public PrivacyActivity activity;
    public Button acceptButton;
    public RelativeLayout loadingLayout;
    public TextView versionView;

    /**
     * Set from the IS_UNCLOSABLE extra; while true, back presses are ignored and the toolbar is
     * hidden, so accept is the only way out.
     */
    public boolean unclosable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        activity = this;

        Toolbar toolbar = findViewById(R.id.privacy_activity_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar and its left button are wired only when the layout provides a toolbar; the
        // left button gets PrivacyClickListener.
        if(toolbar != null) {

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            findViewById(R.id.widgetToolbar_leftButton).setOnClickListener(
                    new PrivacyClickListener(PrivacyActivity.this)
            );

        }

        acceptButton = findViewById(R.id.privacy_activity_accept_btn);
        versionView = findViewById(R.id.privacy_activity_version_tv);
        loadingLayout = findViewById(R.id.privacy_activity_loading_layout);

        // Offline, nothing is requested and the loading layout keeps whatever visibility the
        // layout gives it.
        if(DeviceUtils.isOnline(activity)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppPreferences.loadPrivacy(activity);
        }

        // The terms dialog is shown over the privacy screen, created with newInstance(false) and
        // tagged with its class name.
        if (getIntent().getBooleanExtra("NEED_TO_SHOW_DISCLAIMER",false)) {

            FragmentManager fm = getSupportFragmentManager();
            TermsDialogFragment.newInstance(false).show(fm, TermsDialogFragment.class.getSimpleName());

        }
        if (getIntent().getBooleanExtra("IS_UNCLOSABLE",false)) {

            if(toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
            unclosable = true;
        }

        // In unclosable mode the accept button is relabelled with the save string.
        if(unclosable) {
            acceptButton.setText(getResources().getString(R.string.save));
        }

    }


    /**************************************************************
     *  Init button accept enable if the privacy is readed
     */

    public int count = 0;
    /**
     * The button is never disabled; instead its alpha and click listener change. Enabled: full
     * opacity, the mandatory box layout loses its background, and a click runs
     * PrivacyContinueListener. Disabled: 0.3 opacity, and a click runs PrivacyScrollListener with
     * the mandatory box layout. Requires acceptButton to be set by onCreate.
     */
    public final void updateAcceptButton(boolean isEnabled) {

        LinearLayout llcheckboxMandatory = findViewById(R.id.privacy_activity_checkboxlayout_mandatory);

        if(isEnabled) {

            acceptButton.setAlpha(1);
            llcheckboxMandatory.setBackground(null);

            acceptButton.setOnClickListener(
                    new PrivacyContinueListener(this)
            );

        } else {

            acceptButton.setAlpha(0.3f);

            acceptButton.setOnClickListener(
                    new PrivacyScrollListener(PrivacyActivity.this, llcheckboxMandatory)
            );

        }

    }


    /**************************************************************
     *  Cancel
     */

    public final void cancel() {
        // The caller gets RESULT_CANCELED with an empty Intent; RegisterActivity acts only on
        // RESULT_OK, so nothing is sent.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }


    /**************************************************************
     *  Accept
     */

    public final void accept() {

        // One builder is reused for both groups; it is cleared between them.
        StringBuilder strbuild = new StringBuilder();

        LinearLayout checkboxlayout = findViewById(
                R.id.privacy_activity_checkboxlayout_mandatory);
        for (int i = 0; i < checkboxlayout.getChildCount(); i++) {
            // The cast requires every child of the layout to be a CheckBox, otherwise
            // ClassCastException.
            CheckBox check = (CheckBox) checkboxlayout.getChildAt(i);

            // A separator goes before every entry but the first; an empty layout yields "".
            if (i != 0) {
                strbuild.append(";");
            }
            if (check.isChecked()) {
                strbuild.append("1");
            } else {
                strbuild.append("0");
            }

        }

        String mandatory_checks = strbuild.toString();
        // Reset so the optional group does not append to the mandatory string.
        strbuild.setLength(0);

        checkboxlayout = findViewById(R.id.privacy_activity_checkboxlayout_optional);
        for (int i = 0; i < checkboxlayout.getChildCount(); i++) {
            CheckBox check = (CheckBox) checkboxlayout.getChildAt(i);

            if (i != 0) {
                strbuild.append(";");
            }
            if (check.isChecked()) {
                strbuild.append("1");
            } else {
                strbuild.append("0");
            }

        }

        String optional_checks = strbuild.toString();

        // The version is read back from the view showPrivacy filled; before a successful load it
        // holds whatever text the layout has.
        TextView versionView = findViewById(R.id.privacy_activity_version_tv);

        // These extra keys must match the ones RegisterActivity.onActivityResult reads.
        setResult(RESULT_OK,
                new Intent()
                        .putExtra("PRIVACY_VERSION",versionView.getText().toString())
                        .putExtra("PRIVACY_MANDATORY_CHECK",mandatory_checks)
                        .putExtra("PRIVACY_OPTIONAL_CHECK",optional_checks)


        );
        finish();

    }

    @Override
    public void onBackPressed() {

        // Umodifiable
        if(unclosable) {
            // In unclosable mode back does nothing, so no cancel result is sent.
            return;
        }

        cancel();

    }



    /**************************************************************
     *   Network request callback
     */

    @Override
    public void onResult(int request, boolean success, int status_code, String message_json) {

        // Only request 21 is handled; any other request id is ignored.
        if (request == 21) {

            if (success) {

                // A malformed body makes Gson throw JsonSyntaxException here.
                Privacy privacyData = new Gson().fromJson(message_json, Privacy.class);

                // The view updates run in the runnable on the UI thread, whatever thread delivered
                // the callback.
                runOnUiThread(
                        new PrivacyLoadedRunnable(PrivacyActivity.this, privacyData)
                );

            } else {

                RelativeLayout errorLayout = findViewById(R.id.privacy_activity_download_error_layout);
                errorLayout.setVisibility(View.VISIBLE);

                errorLayout.setOnClickListener(
                        new PrivacyRetryListener(PrivacyActivity.this)
                );
                // On failure the loading layout is hidden; tapping the error layout runs
                // PrivacyRetryListener.
                loadingLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Static wrappers let the listener classes call into this activity.
     */
    public static void callCancel(PrivacyActivity act) {
        act.cancel();
    }

    public static void callAccept(PrivacyActivity act) {
        act.accept();
    }

    public static void setAcceptEnabled(PrivacyActivity act, boolean b) {
        act.updateAcceptButton(b);
    }

    public static void showPrivacy(PrivacyActivity act, Privacy privacyData) {
        act.versionView.setText(privacyData.getVersion());

        TextView textBody = act.findViewById(R.id.privacy_activity_textbody);
        // FROM_HTML_MODE_COMPACT is passed on API 24 and up; older versions use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textBody.setText(Html.fromHtml(privacyData.getBody(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            textBody.setText(Html.fromHtml(privacyData.getBody()));
        }

        LinearLayout lplOptions = act.findViewById(R.id.privacy_activity_checkboxlayout_mandatory);

        // An empty string adds no mandatory boxes; "A;B" adds two boxes labelled A and B with ids
        // 0 and 1.
        if (!privacyData.getChecks().equals("")) {
            String checks[] = privacyData.getChecks().split(";");
            int i = 0;
            for (String option : checks) {
                CheckBox check = new CheckBox(act);
                check.setId(i);
                check.setText(option);
                check.setChecked(false);

                act.styleCheckBox(check);

                // Each mandatory box gets PrivacyCheckChangeListener with the whole label array.
                check.setOnCheckedChangeListener(new PrivacyCheckChangeListener(act, checks));

                lplOptions.addView(check);
                i++;
            }
        }

        LinearLayout lplOptions2 = act.findViewById(R.id.privacy_activity_checkboxlayout_optional);

        // Optional boxes are skipped for null or empty text, use 12sp text, and get no change
        // listener.
        if (privacyData.getChecks_optional() != null && !privacyData.getChecks_optional().equals("")) {
            String checks[] = privacyData.getChecks_optional().split(";");
            int i = 0;
            for (String option : checks) {
                CheckBox check = new CheckBox(act);
                check.setId(i);
                check.setText(option);
                check.setTextSize(12);

                act.styleCheckBox(check);

                lplOptions2.addView(check);
                i++;
            }
        }

        // Accepting starts disabled once the boxes are built.
        act.updateAcceptButton(false);

    }

    public static PrivacyActivity getActivity(PrivacyActivity act)
    {
        return act.activity;
    }

    public static RelativeLayout getLoadingLayout(PrivacyActivity act)
    {
        return act.loadingLayout;
    }
    /**************************************************************
     *   Custom Checkbox style
     */

    public final void styleCheckBox(CheckBox check) {

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Bottom margin from the privacy_checkbox_vertical_spacing dimension spaces stacked boxes.
        lParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.privacy_checkbox_vertical_spacing));
        check.setTextColor(Color.WHITE);
        check.setGravity(Gravity.TOP);
        check.setLayoutParams(lParams);

        // Styling also unchecks the box.
        check.setChecked(false);

        // ColorStateList picks the first matching state, so the checked state must precede the
        // empty catch-all; both map to white.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{} // any other state
        };
        int[] colors = new int[]{
                ContextCompat.getColor(this, android.R.color.white),
                ContextCompat.getColor(this, android.R.color.white)
        };
        ColorStateList myList = new ColorStateList(states, colors);
        // setButtonTintList exists only from API 21; older devices keep the default box tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            check.setButtonTintList(myList);
        }

    }

}
