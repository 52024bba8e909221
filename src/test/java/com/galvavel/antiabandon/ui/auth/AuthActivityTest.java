/*
 * Exercises the sign-in start screen, AuthActivity, under Robolectric: its version label, its
 * buttons to the sign-in and register screens, the Google and Facebook sign-in flows for a new
 * user, and what cancelling resets. Each test starts with the Facebook SDK's executor replaced by
 * one that drops its tasks, a backend from TestServer, and a fully set-up AuthActivity. The social
 * flows feed the provider's result back as an activity result, then pass through the user check,
 * the privacy screen and the final sign-in. assertSignedIn verifies that sign-in through the saved
 * token, the backend, DataManager and the stored user's login type.
 */
package com.galvavel.antiabandon.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import app.ui.auth.actions.FacebookAuthCallback;
import app.ui.auth.actions.FacebookMeCallback;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.MyGoogleApiClient_Singleton;
import com.galvavel.antiabandon.model.User;
import com.galvavel.antiabandon.ui.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.BasePendingResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AuthActivity auth;

    @Before
    public void setUp() {
        // Tasks handed to the Facebook SDK executor are dropped, so the SDK does no background
        // work during the tests.
        FacebookSdk.setExecutor(command -> { });
        TestServer.backend();
        auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    /**
     * Visibility of the loading layout, used to follow which sign-in step the screen is in.
     */
    private int loading() {
        return auth.findViewById(R.id.auth_activity_loading_layout).getVisibility();
    }

    /** What the providers' sign-in screens hand back. */
    private static Intent googleResult(String email) {
        // The account carries a test ID token built for email by LoginActivityTest.idToken, so the
        // backend can match it to that address.
        GoogleSignInAccount account = GoogleSignInAccount.zab("1", LoginActivityTest.idToken(email), email, "Ann Lee",
                "Ann", "Lee", null, 4102444800L, "1", new HashSet<>());
        // The result carries the account and a success status under the extras the Google sign-in
        // result is read from.
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    private static Intent facebookResult(String token) throws Exception {
        // LoginClient's Request and Result types are not public, so reflection builds a token
        // result that wraps the given access token.
        Class<?> requestType = Class.forName("com.facebook.login.LoginClient$Request");
        Constructor<?> request = requestType.getDeclaredConstructor(LoginBehavior.class, java.util.Set.class,
                DefaultAudience.class, String.class, String.class, String.class);
        request.setAccessible(true);
        Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", requestType, AccessToken.class);
        result.setAccessible(true);
        HashSet<String> permissions = new HashSet<>(Arrays.asList("public_profile", "email"));
        // The access token uses the SDK's own application id and asks for public_profile and
        // email.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "7", permissions, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // The Parcelable result goes under the extra key from which the Facebook login result is
        // read.
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null,
                request.newInstance(LoginBehavior.NATIVE_WITH_FALLBACK, permissions, DefaultAudience.FRIENDS, "rerequest", FacebookSdk.getApplicationId(), "a"), accessToken));
    }

    private void acceptPrivacy() {
        // After the user check, the screen starts the privacy screen for a result; while it is
        // open the loading layout is hidden, and accepting shows it again.
        TestServer.await(() -> shadowOf(auth).peekNextStartedActivityForResult() != null);
        assertEquals(View.GONE, loading());
        PrivacyActivityTest.acceptWhenStarted(auth);
        assertEquals(View.VISIBLE, loading());
    }

    /** The device list opens, signed in as email through provider. */
    static void assertSignedIn(Activity screen, String email, String provider) {
        // The screen must finish and must have started MainActivity.
        TestServer.await(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The JWT saved in USER_PREFERENCES must belong to email on the backend and equal the
        // token DataManager holds.
        String token = screen.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).getString("JWT_TOKEN_STRING_PREFERENCES", "");
        assertEquals(email, TestServer.backend().tokens.get(token));
        assertEquals(token, DataManager.getinstance().getJWT_Token());
        // The most recently stored User records which provider was used to sign in.
        List<User> users = User.listAll(User.class);
        assertEquals(provider, users.get(users.size() - 1).getLogin_type());
    }

    /** Job 2: version; Sign in and Register open their screens. */
    @Test
    public void signInScreenShowsVersionAndOpensSignInAndRegister() {
        // The version label shows 1.0.
        assertEquals("1.0", ((TextView) auth.findViewById(R.id.textVersion)).getText().toString());
        auth.findViewById(R.id.sign_in_default).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        auth.findViewById(R.id.btn_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 7: Google's result, check user, privacy, social sign-in. */
    @Test
    public void googleSignInOfNewUser() {
        auth.findViewById(R.id.google_sign_in_button).performClick();
        IntentForResult signIn = shadowOf(auth).getNextStartedActivityForResult();
        // Google sign-in is started with request code 0 and goes to SignInHubActivity.
        assertEquals(0, signIn.requestCode);
        assertEquals(SignInHubActivity.class.getName(), signIn.intent.getComponent().getClassName());
        shadowOf(auth).receiveResult(signIn.intent, Activity.RESULT_OK, googleResult("google1@b.example"));
        // The loading layout is shown as soon as the provider's result arrives.
        assertEquals(View.VISIBLE, loading());
        acceptPrivacy();
        assertSignedIn(auth, "google1@b.example", "google");
    }

    /** Job 8: Facebook's token and /me e-mail, check user, privacy, sign-in. */
    @Test
    public void facebookSignInOfNewUser() throws Exception {
        auth.findViewById(R.id.facebook_login_button).performClick();
        IntentForResult login = shadowOf(auth).getNextStartedActivityForResult();
        // Facebook login is started with the SDK's login request code offset.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), login.requestCode);
        String token = LoginActivityTest.idToken("facebook1@b.example");
        shadowOf(auth).receiveResult(login.intent, Activity.RESULT_OK, facebookResult(token));
        // The token from the login result is kept as idToken.
        assertEquals(token, auth.idToken);
        assertEquals(View.VISIBLE, loading());
        // The /me response is delivered by calling the callback chain directly, with a JSON body
        // holding the e-mail.
        new FacebookMeCallback(new FacebookAuthCallback(auth)).onCompleted(null,
                new GraphResponse(null, null, "", new JSONObject().put("email", "facebook1@b.example")));
        acceptPrivacy();
        assertSignedIn(auth, "facebook1@b.example", "facebook");
    }

    /** Jobs 7, 8: cancelled privacy signs Google out; cancels reset the login. */
    @Test
    public void cancelledSignInsResetTheLogin() {
        // A client that reports being connected and completes every call with success, so a Google
        // sign-out finishes at once.
        MyGoogleApiClient_Singleton.mGoogleApiClient = new SignedInClient();
        auth.setProvider("google");
        auth.setToken("t");
        auth.findViewById(R.id.auth_activity_loading_layout).setVisibility(View.VISIBLE);
        // A cancelled result for request code 810, with google as provider, hides the loading
        // layout and leads to provider and idToken being cleared.
        auth.onActivityResult(810, Activity.RESULT_CANCELED, new Intent());
        assertEquals(View.GONE, loading());
        // Part of the reset runs on the main looper, so the looper is idled before the fields are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(auth.provider);
        assertNull(auth.idToken);

        // Pressing the Facebook button sets the provider at once, and a cancelled login result
        // clears it again.
        auth.findViewById(R.id.facebook_login_button).performClick();
        assertEquals("facebook", auth.provider);
        IntentForResult login = shadowOf(auth).getNextStartedActivityForResult();
        shadowOf(auth).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertNull(auth.provider);
    }

    /** Stand-in for a signed-in Play services client. */
    static class SignedInClient extends GoogleApiClient {
        /**
         * execute completes each API call at once with Status.RESULT_SUCCESS and returns it, so
         * pending results resolve synchronously; the other overrides report a connected client and
         * otherwise do nothing.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(T call) {
            ((BasePendingResult) call).setResult(Status.RESULT_SUCCESS);
            return call;
        }
        /**
         * Context and looper are the test application and the main looper, so result callbacks
         * land on the thread the test idles.
         */
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public Looper getLooper() { return Looper.getMainLooper(); }
        @Override public boolean isConnected() { return true; }
        @Override public boolean hasConnectedApi(Api<?> api) { return true; }
        /**
         * No connection result is kept, so these queries return null.
         */
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return null; }
        @Override public void connect() { }
        @Override public ConnectionResult blockingConnect() { return null; }
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { return null; }
        @Override public void disconnect() { }
        @Override public void reconnect() { }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { return null; }
        @Override public void stopAutoManage(androidx.fragment.app.FragmentActivity activity) { }
        @Override public boolean isConnecting() { return false; }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks c) { }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks c) { return false; }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks c) { }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener l) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener l) { return false; }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener l) { }
        @Override public void dump(String p, FileDescriptor fd, PrintWriter w, String[] a) { }
    }
}
