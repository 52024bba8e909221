/*
 * Runs the first sign-in screen. The default sign-in and register buttons open LoginActivity and
 * RegisterActivity, while Google and Facebook sign-in share the idToken and provider fields. A
 * Google attempt goes from launchGoogleSignIn to onActivityResult request 0, which stores the ID
 * token and calls AppPreferences.checkSocialUser. onResult code 22 then either authenticates at
 * once through performSocialLogin or first opens PrivacyActivity, whose reply comes back as
 * request 810 and sends the consent data with the token. Facebook sign-in is wired to
 * FacebookAuthCallback through callbackManager, and setToken, setProvider and resetLogin let other
 * code fill or clear the shared fields.
 */
package com.galvavel.antiabandon.ui.auth;

import androidx.appcompat.app.AppCompatActivity;
import app.animation.AppPreferences;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ble.listener.NavigationHost;
import app.ble.listener.ResultListener;
import app.helper.DeviceUtils;
import app.ui.auth.actions.AuthHideProgressRunnable;
import app.ui.auth.actions.AuthHideSpinnerRunnable;
import app.ui.auth.actions.AuthStatusCallback;
import app.ui.auth.actions.FacebookAuthCallback;
import app.ui.auth.actions.FacebookLoginClickListener;
import app.ui.auth.actions.ResetPasswordDialog;
import app.ui.auth.actions.ShowProgressRunnable;

import app.util.ErrorLogger;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.ConstantManager;
import com.galvavel.antiabandon.model.MyGoogleApiClient_Singleton;
import com.galvavel.antiabandon.ui.MainActivity;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

import java.util.Arrays;

/**
 * Entry screen for default sign-in, registration, Google and Facebook sign-in. Results of the
 * social flows come back through onActivityResult and onResult. It implements
 * GoogleApiClient.OnConnectionFailedListener so it can be passed as the auto-manage listener.
 */
public class AuthActivity extends AppCompatActivity implements ResultListener, NavigationHost, GoogleApiClient.OnConnectionFailedListener{

    public String TAG = "AuthActivity";

    /**
     * idToken and provider are filled by the Google result or through setToken/setProvider. They
     * must both be set before onResult code 22 or request 810 arrives, because the switches on
     * provider throw NullPointerException on null.
     */
    public String idToken;
    public String provider;
    public Toolbar toolbar;
    public TextView versionText;
    public TextView signInDefaultButton;
    public Button registerButton;
    public LoginButton facebookLoginButton;
    public RelativeLayout loadingLayout;
    /**
     * Holds this instance from onCreate on; before onCreate it is null, and so is what getActivity
     * returns.
     */
    public Activity activity;
    /**
     * onResult code 4 acts on this dialog only when it is non-null.
     */
    public ResetPasswordDialog dialog;
    /**
     * Built in onCreate and also handed to MyGoogleApiClient_Singleton; launchGoogleSignIn uses
     * this field, while the Google sign-out in onActivityResult reads the client from the
     * singleton.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Must receive every onActivityResult call, or the Facebook callback registered on the login
     * button in onCreate is never delivered.
     */
    public CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because the version lookup, the permission check and the click handlers all go
        // through activity.
        activity = this;

        setContentView(R.layout.activity_auth);

        toolbar = findViewById(R.id.toolbar);
        // Action bar setup is skipped when the layout has no toolbar; otherwise the title and up
        // arrow are hidden.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // One listener serves the default sign-in, register and Google buttons and dispatches on
        // the view id.
        AuthClickListener mAuthClickListener = new AuthClickListener();

        // Version text
        versionText = findViewById(R.id.textVersion);
        // If the package lookup fails, the version text keeps whatever the layout gave it.
        try {
            versionText.setText(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }

        // Sign In default button
        signInDefaultButton = findViewById(R.id.sign_in_default);
        signInDefaultButton.setOnClickListener(mAuthClickListener);
        // Register button
        registerButton = findViewById(R.id.btn_register);
        registerButton.setOnClickListener(mAuthClickListener);
        // Progress bar
        loadingLayout = findViewById(R.id.auth_activity_loading_layout);

        // Google sign-in options requesting an ID token for the web client id
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gsoBuilder.requestEmail();
        gsoBuilder.requestProfile();
        String serverClientId = getString(R.string.default_web_client_id);
        // Requesting an ID token for the web client id is what lets acct.getIdToken() in
        // onActivityResult return a token rather than null.
        gsoBuilder.requestIdToken(serverClientId);
        GoogleSignInOptions gso = gsoBuilder.build();

        // Build mGoogleApiClient with access to basic profile
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        // auto-managed client: client id 0, this activity as failure listener
        builder.enableAutoManage(this, 0, this);
        builder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        mGoogleApiClient = builder.build();
        // Registers the client with the singleton so the sign-out after a cancelled privacy screen
        // can fetch it.
        MyGoogleApiClient_Singleton.getInstance(mGoogleApiClient);
        // Google button
        RelativeLayout google_sign_in_button = findViewById(R.id.google_sign_in_button);
        google_sign_in_button.setOnClickListener(mAuthClickListener);

        // Facebook
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton = findViewById(R.id.facebook_login_button);
        // Asks Facebook for the public profile and email read permissions.
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        facebookLoginButton.registerCallback(callbackManager, new FacebookAuthCallback(this));
        facebookLoginButton.setOnClickListener(new FacebookLoginClickListener(this));

        // Checks if the application is allowed to connect to internet, otherwise the user is requested to grant the permission
        checkInternetPermission();
    }

    /**
     * Returns true when INTERNET is already granted; otherwise it requests the permission and
     * returns false, and the outcome arrives later in onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_GET_INTERNET_ACCESS.
     */
    public boolean checkInternetPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.INTERNET);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.INTERNET)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.INTERNET}, ConstantManager.MY_PERMISSIONS_REQUEST_GET_INTERNET_ACCESS);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.INTERNET}, ConstantManager.MY_PERMISSIONS_REQUEST_GET_INTERNET_ACCESS);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ConstantManager.MY_PERMISSIONS_REQUEST_GET_INTERNET_ACCESS: {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and shows the permission_denied message.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.INTERNET);
                } else
                    ErrorLogger.showMessage(this, R.string.permission_denied, activity, Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // connection failures are ignored
    }

    /**
     * Handles clicks from the three buttons wired in onCreate; any other view id falls to default
     * and is ignored.
     */
    class AuthClickListener implements View.OnClickListener {

        /**
         * init a {@link AuthClickListener}
         */
        public AuthClickListener() {
        }

        /**
         * Called when a view has been clicked.
         *
         * @param viewClicked The view that was clicked.
         */
        @Override
        public void onClick(View viewClicked) {
            switch (viewClicked.getId()) {
                case R.id.sign_in_default:
                    Intent signInIntent = new Intent(AuthActivity.this, LoginActivity.class);
                    startActivity(signInIntent);
                    break;
                case R.id.btn_register:
                    startActivity(new Intent(AuthActivity.this, RegisterActivity.class));
                    break;
                case R.id.google_sign_in_button:
                    // Offline, only a no-connection message is shown and provider is left
                    // unchanged.
                    if (DeviceUtils.isOnline(activity)) {
                        launchGoogleSignIn();
                        // Setting provider after startActivityForResult still works, because the
                        // sign-in result only comes back in a later onActivityResult call.
                        provider = "google";
                    }
                    else {
                        ErrorLogger.showMessage(AuthActivity.this, R.string.info_no_data_connection, activity, Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts the Google sign-in intent with request code 0
     */
    public final void launchGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the switch and for every request code, so Facebook login results are
        // handled even though no case below matches them.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Google Sign in request result
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // A failed or cancelled Google result does nothing here: no progress is shown and
                // idToken and provider keep their values.
                if (result.isSuccess()) {
                    // show progress
                    this.runOnUiThread(new ShowProgressRunnable(this));
                    // Signed in successfully
                    GoogleSignInAccount acct = result.getSignInAccount();
                    // Online, the token is kept for performSocialLogin or the 810 branch, and
                    // checkSocialUser gets the account email. Offline, the progress just shown is
                    // hidden again.
                    if (DeviceUtils.isOnline(activity)) {
                        idToken = acct.getIdToken();
                        AppPreferences.checkSocialUser(activity, acct.getEmail(), "google");
                    }
                    else {
                        this.runOnUiThread(new AuthHideProgressRunnable(this));
                        ErrorLogger.showMessage(this, R.string.info_no_data_connection, activity, Toast.LENGTH_SHORT);
                    }
                }
                break;
            // Request 810 is the privacy screen started from onResult code 22 with error 404. Its
            // extras carry the privacy version and consent flags sent along with the stored token.
            case 810:
                if (resultCode == Activity.RESULT_OK) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    String privacyVersion = data.getStringExtra("PRIVACY_VERSION");
                    String mandatoryCheck = data.getStringExtra("PRIVACY_MANDATORY_CHECK");
                    String optionalCheck = data.getStringExtra("PRIVACY_OPTIONAL_CHECK");
                    // If provider is anything other than facebook or google, nothing is sent and
                    // the loading layout stays visible.
                    switch (provider) {
                        case "facebook":
                            AppPreferences.authenticateSocial(activity, "facebook", idToken, privacyVersion, mandatoryCheck, optionalCheck);
                            break;
                        case "google":
                            AppPreferences.authenticateSocial(activity, "google", idToken, privacyVersion, mandatoryCheck, optionalCheck);
                            break;
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    loadingLayout.setVisibility(View.GONE);
                    // The provider switch runs only when facebookLoginButton was found in
                    // onCreate.
                    if (facebookLoginButton!=null)
                    switch (provider) {
                        case "facebook":
                            LoginManager.getInstance().logOut();
                            break;
                        case "google":
                            // This local variable shadows the field and comes from the singleton;
                            // sign-out is requested only when that client exists and is connected,
                            // and AuthStatusCallback receives the status.
                            GoogleApiClient mGoogleApiClient = MyGoogleApiClient_Singleton.getInstance(null).get_GoogleApiClient();
                            if (mGoogleApiClient != null) {
                                if (mGoogleApiClient.isConnected()) {
                                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new AuthStatusCallback(this));
                                }
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onResult(int code, boolean success, int errorCode, String errorMsg) {
        // Code 4 updates the reset dialog, 18 opens MainActivity and finishes on success, and 22
        // chooses between sign-in and the privacy disclaimer.
        switch (code) {
            case 4:
                if (dialog != null) {
                    if (success) {
                        dialog.dismiss();
                    } else {
                        dialog.showError();
                    }
                }
                break;
            case 18:
                // On success MainActivity starts and this screen finishes, so Back does not return
                // to it; on failure only a short Error toast appears.
                if (success) {
                    loadingLayout.setVisibility(View.GONE);
                    startActivity(new Intent(AuthActivity.this, MainActivity.class));
                    activity.finish();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(activity,"Error", Toast.LENGTH_SHORT).show();
                }
                break;
            case 22:
                // A successful check and error 403 both go straight to performSocialLogin without
                // privacy data. For example, errorCode 404 instead hides progress and opens
                // PrivacyActivity for request 810, and any other code only hides the spinner.
                if (success) {
                    performSocialLogin();
                    break;
                }
                switch (errorCode) {
                    case 403:
                        performSocialLogin();
                        break;
                    case 404:
                        // show the privacy disclaimer first
                        runOnUiThread(new AuthHideProgressRunnable(this));
                        startActivityForResult(new Intent(this, PrivacyActivity.class)
                                .putExtra("NEED_TO_SHOW_DISCLAIMER", true), 810);
                        break;
                    default:
                        runOnUiThread(new AuthHideSpinnerRunnable(this));
                        break;
                }
                break;
        }
    }

    /**
     * Sends the stored idToken for the current provider, with null privacy version and consent
     * flags; a provider other than facebook or google sends nothing.
     */
    public final void performSocialLogin() {

        switch (provider) {
            case ("facebook"):
                AppPreferences.authenticateSocial(activity, "facebook", idToken, null, null, null);
                break;
            case ("google"):
                AppPreferences.authenticateSocial(activity, "google", idToken, null, null, null);
                break;
        }

    }

    /**
     * Stores the token used by the next performSocialLogin or request 810 branch.
     */
    public void setToken(String uid_sign) {
         idToken = uid_sign;
    }
    public void setProvider(String provider) {
       this.provider = provider;
    }
    public Activity getActivity() {
        return this.activity;
    }

    /**
     * These static accessors give code holding an AuthActivity reference its loading layout,
     * activity and provider setter.
     */
    public static RelativeLayout getLoadingLayout(AuthActivity act) {
        return act.loadingLayout;
    }
    public static Activity getActivity(AuthActivity act) {
        return act.activity;
    }
    public static void setProvider(AuthActivity act, String provider) {
        act.setProvider(provider);
    }
    /**
     * Clears the social sign-in state after a cancelled or failed sign-in, and hides the loading
     * layout.
     */
    public static void resetLogin(AuthActivity act) {
        act.loadingLayout.setVisibility(View.GONE);
        act.idToken = null;
        act.provider = null;
    }

}
