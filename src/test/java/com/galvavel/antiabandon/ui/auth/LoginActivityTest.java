/*
 * Exercises the sign-in screen and its reset-password dialog against the local backend. Users are
 * created over HTTP first, with TestServer.signIn for confirmed accounts or register for
 * unconfirmed or provider accounts. Each test then drives the form and runs the main looper until
 * the reply's label, toast or dialog state appears. idToken and register are package-visible so
 * RegisterActivityTest can create provider accounts the same way.
 */
package com.galvavel.antiabandon.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.DataManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        // Starts the backend and sets its server property before the activity is built, so the
        // app's requests go to it.
        TestServer.backend();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String email, String password) {
        FieldChecksTest.type(login, R.id.edit_signin_email, email);
        FieldChecksTest.type(login, R.id.edit_signin_password, password);
        login.findViewById(R.id.btn_signin_form).performClick();
    }

    /** A provider token (JWT) naming the e-mail. */
    static String idToken(String email) {
        // Builds three dot-separated parts, where the middle part is the URL-safe Base64 of
        // {"email":...} and the outer parts are fixed. The e-mail is inserted without JSON
        // escaping.
        return "x." + Base64.getUrlEncoder().encodeToString(("{\"email\":\"" + email + "\"}").getBytes()) + ".y";
    }

    /** Registers email, or signs it up through provider. */
    static void register(String email, String provider) {
        JsonObject user = new JsonObject();
        // With no provider this is a plain registration that stays unconfirmed. With a provider it
        // is a login of that login_type that carries the token.
        user.addProperty("action", provider == null ? "register" : "login");
        user.addProperty("login_type", provider);
        user.addProperty("token", idToken(email));
        user.addProperty("username", email);
        user.addProperty("password", "secret1");
        user.addProperty("name", "Ann");
        user.addProperty("surname", "Lee");
        user.addProperty("privacy_version", "2");
        // The reply is ignored, so a failed setup only shows later as a wrong message.
        TestServer.call("POST", "/app/api/v2/auth", null, user);
    }

    /** Job 3: success stores token and User, opens the device list. */
    @Test
    public void emailSignInStoresTokenAndUserAndOpensDeviceList() {
        TestServer.signIn("login@b.example");
        // Overwrites the token that signIn stored, so the signed-in check cannot pass on the token
        // that setup left behind.
        DataManager.getinstance().setJWT_Token("NOT_SET");
        signIn("login@b.example", "secret1");
        AuthActivityTest.assertSignedIn(login, "login@b.example", "default");
    }

    /** Job 3: 401, 403, 404, 417 messages. */
    @Test
    public void signInFailuresShowTheirMessages() {
        TestServer.signIn("known@b.example");
        register("unconfirmed@b.example", null);
        register("social@b.example", "google");
        // Rows are {e-mail, password, expected label text}: a wrong password, an unconfirmed
        // account, an unknown address and an account made through a provider.
        Object[][] cases = {
                {"known@b.example", "wrong1", R.string.invalid_credentials},
                {"unconfirmed@b.example", "secret1", R.string.user_not_verified},
                {"nobody@b.example", "secret1", R.string.user_not_found},
                {"social@b.example", "secret1", R.string.user_social_already_exists},
        };
        TextView label = login.findViewById(R.id.error_login_label);
        for (Object[] c : cases) {
            signIn((String) c[0], (String) c[1]);
            // Polls the main looper until the error label is shown, then compares its text.
            TestServer.await(() -> label.getVisibility() == View.VISIBLE);
            assertEquals(login.getString((int) c[2]), label.getText().toString());
        }
        assertFalse(login.isFinishing());
    }

    private DialogFragment openResetDialog() {
        login.findViewById(R.id.forgot_password).performClick();
        // The dialog is added through a fragment transaction, so the looper must run before the
        // tag lookup can find it.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must equal the one the activity uses when it shows the dialog, or this returns
        // null.
        return (DialogFragment) login.getFragmentManager().findFragmentByTag("Dialog Fragment Reset Pwd");
    }

    private static void send(DialogFragment dialog, String email) {
        ((EditText) dialog.getView().findViewById(R.id.email_reset_password_textinput)).setText(email);
        dialog.getView().findViewById(R.id.dialogSendEmailButton).performClick();
        // Runs the work the click posted, so the dialog's checks, toasts and requests have started
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 4: sent: toast, and the dialog closes. */
    @Test
    public void resetPasswordSendsAndCloses() {
        TestServer.signIn("reset@b.example");
        DialogFragment dialog = openResetDialog();
        send(dialog, "reset@b.example");
        // The new_password_request toast marks the successful reply. The extra idle lets the
        // dismissal run before isAdded is read.
        TestServer.await(() -> login.getString(R.string.new_password_request).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        // The backend replaced the stored password, so it no longer equals "secret1".
        assertFalse("secret1".equals(TestServer.backend().passwords.get("reset@b.example")));
    }

    /** Job 4: empty, bad address, unknown user (404). */
    @Test
    public void resetPasswordRejectsEmptyBadAndUnknownAddresses() {
        DialogFragment dialog = openResetDialog();
        send(dialog, "");
        // An empty address shows insert_name as text inside the dialog window, not as a toast, so
        // the window's view tree is searched.
        assertTrue(shows(dialog.getDialog().getWindow().getDecorView(), login.getString(R.string.insert_name)));
        send(dialog, "not-an-address");
        assertEquals(login.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        send(dialog, "unknown@b.example");
        TextView error = dialog.getView().findViewById(R.id.progressbar_new_password_text);
        // On the 404 the dialog fills its progress text with something_goes_wrong, toasts
        // user_not_found, hides the progress bar and stays open.
        TestServer.await(() -> error.getText().length() > 0);
        assertEquals(login.getString(R.string.something_goes_wrong), error.getText().toString());
        assertEquals(login.getString(R.string.user_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.progressbar_new_password).getVisibility());
        assertTrue(dialog.isAdded());
    }

    private static boolean shows(View view, String text) {
        // Depth-first search that is true if this view or any descendant is a TextView whose text
        // equals text exactly. Because of |= the loop keeps going after a match.
        boolean found = view instanceof TextView && text.equals(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
