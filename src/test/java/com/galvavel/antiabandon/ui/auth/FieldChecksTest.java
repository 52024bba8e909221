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

/** The local checks of the forms, in the order the code makes them; nothing reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class FieldChecksTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    private static void offline(Activity activity) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Job 3: empty fields get `required`, the e-mail first; offline only a toast. */
    @Test
    public void signInRequiresEmailThenPasswordAndToastsOffline() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_signin_form).performClick();
        assertEquals("Required", error(login, R.id.edit_signin_email).toString());
        assertNull(error(login, R.id.edit_signin_password));

        type(login, R.id.edit_signin_email, "a@b.example");
        login.findViewById(R.id.btn_signin_form).performClick();
        assertNull(error(login, R.id.edit_signin_email));
        assertEquals("Required", error(login, R.id.edit_signin_password).toString());

        offline(login);
        login.findViewById(R.id.btn_signin_form).performClick();
        assertNull(error(login, R.id.edit_signin_password));
        assertEquals(login.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
    }

    /** Job 5: required fields top to bottom, then e-mail, length, letters and digits, match. */
    @Test
    public void registrationChecksFieldsInOrder() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        int[] fields = {R.id.edit_register_name, R.id.edit_register_surname, R.id.edit_register_email,
                R.id.edit_register_password, R.id.edit_register_password_confirm};
        String[] values = {"Ann", "Lee", "ann", "abc12", "abc12"};
        for (int i = 0; i < fields.length; i++) {
            register.findViewById(R.id.btn_register_form).performClick();
            assertEquals("Required", error(register, fields[i]).toString());
            type(register, fields[i], values[i]);
        }
        String[][] steps = {
                {"ann", "abc12", "abc12", "invalid_email"},
                {"ann@b.example", "abc12", "abc12", "lenght_min_8"},
                {"ann@b.example", "abc 123", "abc 123", "required_alphanum"},
                {"ann@b.example", "abc123", "abc124", "pwd_not_matching"},
        };
        int[] marked = {R.id.edit_register_email, R.id.edit_register_password, R.id.edit_register_password,
                R.id.edit_register_password_confirm};
        for (int i = 0; i < steps.length; i++) {
            type(register, R.id.edit_register_email, steps[i][0]);
            type(register, R.id.edit_register_password, steps[i][1]);
            type(register, R.id.edit_register_password_confirm, steps[i][2]);
            register.findViewById(R.id.btn_register_form).performClick();
            int message = register.getResources().getIdentifier(steps[i][3], "string", register.getPackageName());
            assertEquals(register.getString(message), error(register, marked[i]).toString());
        }

        offline(register);
        register.findViewById(R.id.btn_register_form).performClick();
        assertEquals(register.getString(R.string.info_no_data_connection), ShadowToast.getTextOfLatestToast());
    }

    /** Job 9: length, a digit, both new fields, then online, then the match. */
    @Test
    public void changePasswordChecksInOrder() {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        String[][] steps = {
                {"ab1", "", "lenght_min_8"},
                {"abcdef", "", "required_alphanum"},
                {"abcde1", "", "invalid_form"},
                {"abcde1", "abcde2", "pwd_not_matching"},
        };
        for (String[] step : steps) {
            type(change, R.id.new_password, step[0]);
            type(change, R.id.confirm_new_password, step[1]);
            change.findViewById(R.id.btn_change_pwd).performClick();
            int message = change.getResources().getIdentifier(step[2], "string", change.getPackageName());
            assertEquals(change.getString(message), ShadowToast.getTextOfLatestToast());
        }
        offline(change);
        change.findViewById(R.id.btn_change_pwd).performClick();
        assertEquals(change.getString(R.string.info_no_data_connection), ShadowToast.getTextOfLatestToast());
    }
}
