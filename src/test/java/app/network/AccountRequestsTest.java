/*
 * Runs account jobs end to end: sign-in, registration with its confirmation, password reset and
 * change, and social sign-in. Each test builds the Volley request the app would send and queues it
 * through ErrorLogger.enqueueRequest with the app's own response and error listeners. It then
 * reads the result through ResultActivity.await. A result is an array whose first element repeats
 * the kind passed to await, followed by the success flag, the HTTP status and a message, so most
 * assertions compare the whole array. setUp touches TestServer.backend() and drops the DataManager
 * object before building the activity.
 */
package app.network;

import static app.animation.AppPreferences.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import app.animation.AppPreferences;
import app.util.ErrorLogger;

import com.android.volley.toolbox.JsonObjectRequest;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.User;
import com.orm.SugarRecord;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ResultActivity;
import testsupport.TestServer;

/**
 * Sign-in, registration and password jobs through the app's requests and listeners, against the
 * stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {
    private ResultActivity activity;

    @Before
    public void setUp() {
        TestServer.backend();
        // Drops the DataManager object an earlier test left behind, so this test's token and user
        // checks start over.
        DataManager._instance = null;
        // The activity serves as the context for the request queue and as the target the listeners
        // report to, which is what await collects.
        activity = Robolectric.buildActivity(ResultActivity.class).create().get();
    }

    /**
     * Method 1 is POST in Volley; login and register share the same auth path and differ in the
     * action field of the body.
     */
    private void login(String email, String password) {
        ErrorLogger.enqueueRequest(activity, new JsonObjectRequest(1, "https://api.service.example/app/api/v2/auth",
                json("username", email, "password", password, "login_type", "default", "action", "login"),
                new LoginResponseListener(activity, activity), new LoginErrorListener(activity)));
    }

    private void register(String email) {
        ErrorLogger.enqueueRequest(activity, new JsonObjectRequest(1, "https://api.backend.example/app/api/v2/auth",
                json("name", "Ann", "surname", "Lee", "username", email, "password", "abc123", "avatar", "NOT_SET", "login_type", "default",
                        "action", "register", "language", "en", "privacy_version", "2", "privacy_mandatory_check", "1;1", "privacy_optional_check", "0"),
                new RegisterResponseListener(activity), new RegisterErrorListener(activity)));
    }

    /**
     * Reads the token the app saved in its USER_PREFERENCES file; 0 is Context.MODE_PRIVATE.
     */
    private String storedToken() {
        return activity.getSharedPreferences("USER_PREFERENCES", 0).getString("JWT_TOKEN_STRING_PREFERENCES", null);
    }

    @Test
    public void registeredUserSignsInOnlyAfterTheMailedConfirmation() {
        // The first registration gets 201, the same e-mail again gets 409, and login before
        // confirmation gets 403.
        register("ann@example.org");
        assertArrayEquals(new Object[]{1, true, 201, ""}, activity.await(1));
        register("ann@example.org");
        assertArrayEquals(new Object[]{1, false, 409, ""}, activity.await(1));
        login("ann@example.org", "abc123");
        assertArrayEquals(new Object[]{2, false, 403, ""}, activity.await(2));

        // The confirmation link is turned into a bare path by cutting off the backend URL, because
        // TestServer.call takes a path.
        TestServer.call("GET", TestServer.confirmLink("ann@example.org").replace(TestServer.backend().url, ""), null, null);
        login("ann@example.org", "abc123");
        assertArrayEquals(new Object[]{2, true, 200, ""}, activity.await(2));
        // After a good login, the token held in memory must equal the saved one, and exactly one
        // User row exists with login type default.
        assertEquals(DataManager.getinstance().getJWT_Token(), storedToken());
        List<User> users = SugarRecord.listAll(User.class);
        assertEquals(1, users.size());
        assertEquals("default", users.get(0).getLogin_type());
    }

    @Test
    public void resetMailsANewPasswordThatSignsIn() {
        TestServer.signIn("reset@example.org");
        ErrorLogger.enqueueRequest(activity, new JsonObjectRequest(1, "https://api.service.example/app/api/v2/auth/resetpassword",
                json("username", "reset@example.org", "language", "en"), new ResetPasswordResponseListener(activity), new ResetPasswordErrorListener(activity)));
        assertArrayEquals(new Object[]{4, true, 200, ""}, activity.await(4));
        // The last outbox entry is the reset mail, and its text is the new password, which must
        // then sign in.
        String mailed = TestServer.backend().outbox.get(TestServer.backend().outbox.size() - 1).getAsJsonObject().get("text").getAsString();
        login("reset@example.org", mailed);
        assertEquals(true, activity.await(2)[1]);

        ErrorLogger.enqueueRequest(activity, new JsonObjectRequest(1, "https://api.service.example/app/api/v2/auth/resetpassword",
                json("username", "nobody@example.org", "language", "en"), new ResetPasswordResponseListener(activity), new ResetPasswordErrorListener(activity)));
        // A reset for an e-mail the backend does not know gets 404.
        assertArrayEquals(new Object[]{4, false, 404, ""}, activity.await(4));
    }

    @Test
    public void changePasswordNeedsTheCurrentOne() {
        TestServer.signIn("change@example.org");
        // AuthorizedJsonObjectRequest sends the session set up by TestServer.signIn. A wrong
        // current password gets 401, the one signIn set up gets 201, and the new password then
        // signs in.
        ErrorLogger.enqueueRequest(activity, new AuthorizedJsonObjectRequest(1, "https://api.service.example/app/api/v2/auth/changepassword",
                json("password", "wrong1", "newpassword", "fresh22"), new ChangePasswordResponseListener(activity), new ChangePasswordErrorListener(activity)));
        assertArrayEquals(new Object[]{5, false, 401, ""}, activity.await(5));
        ErrorLogger.enqueueRequest(activity, new AuthorizedJsonObjectRequest(1, "https://api.service.example/app/api/v2/auth/changepassword",
                json("password", "secret1", "newpassword", "fresh22"), new ChangePasswordResponseListener(activity), new ChangePasswordErrorListener(activity)));
        assertArrayEquals(new Object[]{5, true, 201, ""}, activity.await(5));
        login("change@example.org", "fresh22");
        assertEquals(true, activity.await(2)[1]);
    }

    @Test
    public void socialSignInCreatesTheCheckedUserAndStoresItsProvider() {
        // Before any social account exists, the check reports 404.
        AppPreferences.checkSocialUser(activity, "gina@example.org", "google");
        assertArrayEquals(new Object[]{22, false, 404, ""}, activity.await(22));

        // Builds a three-part id token whose middle part is URL-safe Base64, without line
        // wrapping, of a JSON object holding the e-mail; only that middle part carries data here.
        String idToken = "h." + Base64.encodeToString("{\"email\":\"gina@example.org\"}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP) + ".s";
        // Besides the provider and token, the same privacy version and check fields that register
        // sends are passed here.
        AppPreferences.authenticateSocial(activity, "google", idToken, "2", "1;1", "0");
        assertArrayEquals(new Object[]{18, true, 200, ""}, activity.await(18));
        assertEquals(DataManager.getinstance().getJWT_Token(), storedToken());
        // The saved User keeps the provider as its login type.
        assertEquals("google", SugarRecord.listAll(User.class).get(0).getLogin_type());

        // Once the account exists, the same provider passes, while the default login type for that
        // e-mail is refused with 403.
        AppPreferences.checkSocialUser(activity, "gina@example.org", "google");
        assertEquals(true, activity.await(22)[1]);
        AppPreferences.checkSocialUser(activity, "gina@example.org", "default");
        assertArrayEquals(new Object[]{22, false, 403, ""}, activity.await(22));
    }
}
