/*
 * Settings screen that routes taps on five option rows, a log-off row and the toolbar back button
 * through one click listener. Each tap opens a notification ringtone picker, the terms dialog,
 * help pages, the About or change-password screen, or a logout confirmation dialog. The picker
 * launches with request code 5, and its reply comes back through onActivityResult, which stores
 * the picked URI under UPREF_NOTIFICATION_SOUND, the same preference the picker is seeded from.
 * onResult handles result type 26: on success it signs out of Facebook or Google according to the
 * user's login type and schedules staged shutdown tasks; on failure it reports a network error.
 * onCreate also fetches an FCM token when DataManager holds an empty one.
 */
package com.galvavel.antiabandon.ui;

import androidx.appcompat.app.AlertDialog;

import app.animation.AppPreferences;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ble.listener.NavigationHost;
import app.ble.listener.ResultListener;
import app.helper.DeviceUtils;
import app.ui.dialog.HelpFragment;
import app.ui.dialog.TermsDialogFragment;
import app.ui.listeners.ExitAppTask;
import app.ui.listeners.LogoutTask;
import app.ui.listeners.SettingsCancelListener;
import app.ui.listeners.SettingsStatusCallback;
import app.ui.listeners.SettingsSyncListener;
import app.ui.listeners.StopAlarmTask;
import app.ui.listeners.StopServiceTask;

import app.util.ErrorLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.MyGoogleApiClient_Singleton;
import com.galvavel.antiabandon.ui.auth.ChangePasswordActivity;
import com.galvavel.antiabandon.ui.base.BaseActivity;
import com.galvavel.antiabandon.ui.components.AboutActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Timer;

public class SettingsActivity extends BaseActivity implements ResultListener,NavigationHost {

    public final static String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Set to this in onCreate; until then it is null, and so is what the static getActivity
     * returns.
     */
    public Activity activity;
    public TextView versionLabel;
    public TextView debugWebServerLabel;

    //graphics
    public Toolbar toolbar;
    public ImageView leftButton;

    public LinearLayout settingsLayout1;
    public LinearLayout settingsLayout2;
    public LinearLayout settingsLayout3;
    public LinearLayout settingsLayout4;
    public LinearLayout settingsLayout5;
    public TextView logoffButton;
    public RelativeLayout progressBar;

    // static accessors for the helper classes of this screen
    public static Activity getActivity(SettingsActivity settingsActivity) {
        return settingsActivity.activity;
    }

    /**
     * Only opens the confirmation dialog; nothing is signed out here.
     */
    public static void logout(SettingsActivity settingsActivity) {
        settingsActivity.showExitDialog();
    }

    public static RelativeLayout getProgressBar(SettingsActivity settingsActivity) {
        return settingsActivity.progressBar;
    }

    /**
     * Returns the same progressBar view as getProgressBar.
     */
    public static RelativeLayout getLoadingLayout(SettingsActivity settingsActivity) {
        return settingsActivity.progressBar;
    }

    public static void sendAction(SettingsActivity settingsActivity, String action) {
        settingsActivity.broadcastAction(action);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        activity=this;

        //Toolbar
        toolbar = findViewById(R.id.activitySettings_toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            leftButton=findViewById(R.id.widgetToolbar_leftButton);
        }

        //Layout
        settingsLayout1=findViewById(R.id.activitySettings_SettingsLayout_1);
        settingsLayout2=findViewById(R.id.activitySettings_SettingsLayout_2);
        settingsLayout3=findViewById(R.id.activitySettings_SettingsLayout_3);
        settingsLayout4=findViewById(R.id.activitySettings_SettingsLayout_4);
        logoffButton=findViewById(R.id.activitySettings_SettingsLayout_logoff);
        settingsLayout5=findViewById(R.id.activitySettings_SettingsLayout_5);
        progressBar=findViewById(R.id.progressBar_logout);
        debugWebServerLabel=findViewById(R.id.settingsActivity_debug_webserver);

        // A single listener instance serves every clickable view and dispatches on the view id.
        SettingsClickListener settingsClickListener=new SettingsClickListener();
        leftButton.setOnClickListener(settingsClickListener);
        settingsLayout1.setOnClickListener(settingsClickListener);
        settingsLayout2.setOnClickListener(settingsClickListener);
        settingsLayout3.setOnClickListener(settingsClickListener);
        settingsLayout4.setOnClickListener(settingsClickListener);
        settingsLayout5.setOnClickListener(settingsClickListener);
        logoffButton.setOnClickListener(settingsClickListener);


        // Hides the change-password row when the login type is set and differs from "default", for
        // example "facebook". A null user or null login type leaves it visible.
        if(DataManager.getinstance().getCurrentUser() != null &&
                DataManager.getinstance().getCurrentUser().getLogin_type() != null &&
                !DataManager.getinstance().getCurrentUser().getLogin_type().equals("default"))
            settingsLayout5.setVisibility(View.GONE);


        // Runs only when DataManager holds an empty string, not when it holds null. A null or
        // empty token from Firebase leaves everything as it was.
        if(DataManager.getinstance().getFCM_Token()!= null &&
                DataManager.getinstance().getFCM_Token().equals("")){
            String token = FirebaseInstanceId.getInstance().getToken();
            ErrorLogger.log("Register Token 2: ", token);
            if(token!=null && !token.equals("")) {
                DataManager.getinstance().setFCM_Token(token);
                AppPreferences.sendFcmToken(token,activity);

                //save Token in SharedPreferences
                Context context = this;
                // Keeps a copy in the USER_PREFERENCES file, which SplashActivity also reads;
                // apply() writes to disk asynchronously.
                SharedPreferences settings = context
                        .getSharedPreferences("USER_PREFERENCES", MODE_PRIVATE);
                SharedPreferences.Editor prefEditor = settings.edit();
                prefEditor.putString("FCM_TOKEN_STRING_PREFERENCES", token);
                prefEditor.apply();
            }
        }

        versionLabel=findViewById(R.id.label_app_version);
        // If the lookup of this app's own package fails, the exception is swallowed and the label
        // keeps its layout text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo.versionName;
            versionLabel.setText(versionName);
        }catch (PackageManager.NameNotFoundException e) {

        }


        // Hidden unconditionally; nothing else in this class shows it.
        debugWebServerLabel.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns RESULT_CANCELED and changes nothing; request code 5 is the
        // one used when launching the picker.
        if (resultCode == RESULT_OK) {
            //chosen ringtone
            if (requestCode == 5) {


                //get the chosen ringtone URI
                Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                // The picker returns a null URI for the silent choice, leaving this null.
                // putString with a null value removes the key, so the next picker launch reads the
                // "default" fallback.
                String ringtoneUri_uriString = null;

                if (ringtoneUri != null) {
                    //have uri, retrieve its string representation
                    ringtoneUri_uriString = ringtoneUri.toString();
                }

                //store the selected ringtone
                SharedPreferences.Editor prefEditor = MyApplication.mPreferences.edit();
                prefEditor.putString("UPREF_NOTIFICATION_SOUND", ringtoneUri_uriString);
                prefEditor.apply();
            }
        }
    }

    /**
     * Inner class, so it calls the activity's methods directly; view ids without a case are
     * ignored.
     */
    private class SettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.widgetToolbar_leftButton:
                    finish();
                    break;

                case R.id.activitySettings_SettingsLayout_1:

                    // With no saved choice, the literal "default" is parsed and passed to the
                    // picker as the current selection.
                    String uriString = MyApplication.mPreferences.getString("UPREF_NOTIFICATION_SOUND",
                            "default");
                    Uri selectedRingtoneUri = Uri.parse(uriString);

                    //open dialog for choosing the sound to play
                    Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                    ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.fragmentSettings_notification));
                    ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, selectedRingtoneUri);

                    // Launched through the activity field with request code 5, which
                    // onActivityResult matches to store the choice.
                    getActivity(SettingsActivity.this).startActivityForResult(ringtoneIntent,
                            5);



                    break;

                case R.id.activitySettings_SettingsLayout_2:
                    final FragmentManager termsFragmentManager = getSupportFragmentManager();
                    DialogFragment termsFragment = TermsDialogFragment.newInstance(true);
                    termsFragment.show(termsFragmentManager, "TermsFragment");
                    break;

                case R.id.activitySettings_SettingsLayout_3:

                    HelpFragment helpFrag = new HelpFragment();
                    // Help pages are the tutorial images returned by DeviceUtils for this
                    // activity, set before the dialog is shown.
                    helpFrag.setPages(DeviceUtils.getTutorialImages(getActivity(SettingsActivity.this)));
                    final FragmentManager helpFragmentManager = getSupportFragmentManager();
                    helpFrag.show(helpFragmentManager, "help");
                    break;

                case R.id.activitySettings_SettingsLayout_4:
                    Intent aboutIntent = new Intent(getActivity(SettingsActivity.this), AboutActivity.class);
                    startActivity(aboutIntent);
                    break;

                case R.id.activitySettings_SettingsLayout_5:
                    Intent changePasswordIntent = new Intent(getActivity(SettingsActivity.this), ChangePasswordActivity.class);
                    startActivity(changePasswordIntent);
                    break;


                case R.id.activitySettings_SettingsLayout_logoff:
                    logout(SettingsActivity.this);

                    break;
            }
        }
    }

    /**
     * Builds the logout confirmation: Continue is handled by SettingsSyncListener and Cancel by
     * SettingsCancelListener, each given this activity.
     */
    public final void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this, R.style.AppCompatAlertDialogStyle);

        builder.setTitle(getResources().getString(R.string.exit_application));
        builder.setMessage(getResources().getString(R.string.tippy_app_stop_working));

        builder.setPositiveButton(getResources().getString(R.string.continue_label),new SettingsSyncListener(this));

        builder.setNegativeButton(getResources().getString(R.string.cancel_label), new SettingsCancelListener(this));

        AlertDialog dialog = builder.create();
        // setLayout takes pixels, so the 800 by 400 size does not scale with screen density.
        dialog.getWindow().setLayout(800, 400);

        dialog.show();
    }

    /**
     * The intent carries only the action, and LocalBroadcastManager delivers it only to receivers
     * registered within this app's process.
     */
    public final void broadcastAction(String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(SettingsActivity.this).sendBroadcast(intent);
    }

    /**
     * Only result type 26 has handling; types 3 and 12 are matched and ignored, and any other type
     * falls through the switch unhandled.
     */
    @Override
    public void onResult(int resType, boolean sync_status, int respCode, String respMsg) {

        switch (resType){
            case 3:
                break;
            case 12:
                break;
            case 26:

                if (sync_status) {

                    // Provider sign-out is skipped when the user or login type is null, but the
                    // timed shutdown below still runs; a "default" login matches neither provider.
                    if (DataManager.getinstance().getCurrentUser() != null && DataManager.getinstance().getCurrentUser().getLogin_type() != null) {
                        LoginManager loginManager = null;

                        if (DataManager.getinstance().getCurrentUser().getLogin_type().equals("facebook")) {
                            loginManager = LoginManager.getInstance();
                            loginManager.logOut();
                        }

                        if (DataManager.getinstance().getCurrentUser().getLogin_type().equals("google")) {
                            GoogleApiClient googleClient = MyGoogleApiClient_Singleton
                                    .getInstance(null)
                                    .get_GoogleApiClient();

                            // Google sign-out runs only when the shared client exists and is
                            // connected; otherwise it is skipped without notice.
                            // SettingsStatusCallback receives the result.
                            if (googleClient != null && googleClient.isConnected()) {
                                Auth.GoogleSignInApi.signOut(googleClient).setResultCallback(new SettingsStatusCallback(this));
                            }
                        }


                    }
                    // Four one-shot timers stagger the shutdown: alarm stop at 0 ms, service stop
                    // at 300 ms, logout at 600 ms and app exit at 1200 ms. Each Timer runs its
                    // task on its own background thread, not the UI thread. The delays order only
                    // the start times, so a task taking longer than its gap overlaps the next.
                    Timer timer = new Timer();
                    timer.schedule(new StopAlarmTask(this), 0);

                    Timer timer1 = new Timer();
                    timer1.schedule(new StopServiceTask(this), 300);

                    Timer timer2 = new Timer();
                    timer2.schedule(new LogoutTask(this), 600);

                    Timer timer3 = new Timer();
                    timer3.schedule(new ExitAppTask(this), 1200);

                } else {
                    // On failure the progress overlay is hidden and a short network-error message
                    // is shown; no sign-out or shutdown is started.
                    progressBar.setVisibility(View.GONE);
                    ErrorLogger.showMessage(SettingsActivity.this, R.string.network_error, activity, Toast.LENGTH_SHORT);

                }


                break;
        }
    }
}
