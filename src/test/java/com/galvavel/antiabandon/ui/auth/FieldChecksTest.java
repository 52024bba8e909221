/*
 * Checks the client-side validation of the sign-in, registration and change-password forms. Each
 * form gets one bad input at a time, so the next check in order is the one that fires. Errors show
 * either as a field's setError text, read by error, or as a toast. offline removes the active
 * network so that the last click fails on connectivity. type is also used by the other auth tests
 * to fill fields.
 */
package com.galvavel.antiabandon.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galvavel.antiabandon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FieldChecksTest {

    /**
     * Package-private so the other auth tests fill fields the same way; a view that is not an
     * EditText makes the cast throw ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // Gives null when the field has no error, so assertNull means the check passed or was
        // never reached.
        return error == null ? null : error.toString();
    }

    private static void offline(Activity activity) {
        // With no active NetworkInfo the app's connectivity check sees no network for the rest of
        // this test.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Job 3: empty fields, e-mail first; offline a toast. */
    @Test
    public void signInRequiresEmailThenPasswordAndToastsOffline() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_signin_form).performClick();
        assertEquals("Required", error(login, R.id.edit_signin_email));
        // Only the first empty field is flagged, so the password has no error until the e-mail is
        // filled.
        assertNull(error(login, R.id.edit_signin_password));
        type(login, R.id.edit_signin_email, "a@b.example");
        login.findViewById(R.id.btn_signin_form).performClick();
        assertNull(error(login, R.id.edit_signin_email));
        assertEquals("Required", error(login, R.id.edit_signin_password));
        // The password is still empty here. Once offline, the click leaves it without an error and
        // shows the no-internet toast instead.
        offline(login);
        login.findViewById(R.id.btn_signin_form).performClick();
        assertNull(error(login, R.id.edit_signin_password));
        assertEquals(login.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
    }

    /** Job 5: required fields, e-mail, length, characters, match, online. */
    @Test
    public void registrationChecksFieldsInOrder() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        int[] fields = {R.id.edit_register_name, R.id.edit_register_surname, R.id.edit_register_email,
                R.id.edit_register_password, R.id.edit_register_password_confirm};
        // Each pass clicks with one more field filled, so the "Required" error moves along from
        // name to surname, e-mail, password and confirmation. "ann" is typed only to get past the
        // required check.
        for (int field : fields) {
            register.findViewById(R.id.btn_register_form).performClick();
            assertEquals("Required", error(register, field));
            type(register, field, "ann");
        }
        // Each row is {e-mail, password, expected string, field holding the error}. "abc12" is too
        // short and "abc 123" contains a space. The confirmation keeps "ann" from the loop, so
        // only the last row, with a valid address and "abc123", reaches the mismatch check.
        Object[][] steps = {
                {"ann", "abc12", R.string.invalid_email, R.id.edit_register_email},
                {"ann@b.example", "abc12", R.string.lenght_min_8, R.id.edit_register_password},
                {"ann@b.example", "abc 123", R.string.required_alphanum, R.id.edit_register_password},
                {"ann@b.example", "abc123", R.string.pwd_not_matching, R.id.edit_register_password_confirm},
        };
        for (Object[] step : steps) {
            type(register, R.id.edit_register_email, (String) step[0]);
            type(register, R.id.edit_register_password, (String) step[1]);
            register.findViewById(R.id.btn_register_form).performClick();
            assertEquals(register.getString((int) step[2]), error(register, (int) step[3]));
        }
        // The confirmation still differs from the password here, yet offline the click shows the
        // no-connection toast.
        offline(register);
        register.findViewById(R.id.btn_register_form).performClick();
        assertEquals(register.getString(R.string.info_no_data_connection), ShadowToast.getTextOfLatestToast());
    }

    /** Job 9: length, digit, both fields, match, online. */
    @Test
    public void changePasswordChecksInOrder() {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Rows are {new password, confirmation, expected toast}, and every failure on this screen
        // is a toast. "ab1" trips the length check, and "abcdef" has no digit and gets
        // required_alphanum. "abcde1" with an empty confirmation gets invalid_form, and a
        // differing confirmation gets pwd_not_matching. The current-password field is never
        // filled.
        Object[][] steps = {
                {"ab1", "", R.string.lenght_min_8},
                {"abcdef", "", R.string.required_alphanum},
                {"abcde1", "", R.string.invalid_form},
                {"abcde1", "abcde2", R.string.pwd_not_matching},
        };
        for (Object[] step : steps) {
            type(change, R.id.new_password, (String) step[0]);
            type(change, R.id.confirm_new_password, (String) step[1]);
            change.findViewById(R.id.btn_change_pwd).performClick();
            assertEquals(change.getString((int) step[2]), ShadowToast.getTextOfLatestToast());
        }
        // The mismatching pair from the last row is still typed; offline, the click shows the
        // no-connection toast instead.
        offline(change);
        change.findViewById(R.id.btn_change_pwd).performClick();
        assertEquals(change.getString(R.string.info_no_data_connection), ShadowToast.getTextOfLatestToast());
    }
}
