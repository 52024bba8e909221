/*
 * Drives the change-password screen against the local backend with a user whom TestServer has
 * already signed in. It then checks the toast, whether the activity finishes, the backend's stored
 * password and the recorded Event. submit fills all three password fields and clicks the button.
 * It then runs the main looper until some toast exists, so each test reads the toast that the
 * reply produced.
 */
package com.galvavel.antiabandon.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private ChangePasswordActivity change;

    @Before
    public void setUp() {
        // signIn registers, confirms and logs in this address with the password "secret1", so
        // "secret1" is the right current password below. The token is also in place before the
        // activity is built.
        TestServer.signIn("change@b.example");
        change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    private String submit(String current) {
        FieldChecksTest.type(change, R.id.current_password, current);
        FieldChecksTest.type(change, R.id.new_password, "abcde1");
        FieldChecksTest.type(change, R.id.confirm_new_password, "abcde1");
        change.findViewById(R.id.btn_change_pwd).performClick();
        // Volley delivers on the main looper, so polling through await is what lets the reply's
        // toast appear; without it the latest toast would still be null.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Job 9: success records event 6, toasts and closes. */
    @Test
    public void changesPasswordRecordsEventAndCloses() {
        assertEquals(change.getString(R.string.password_changed_success), submit("secret1"));
        assertTrue(change.isFinishing());
        assertEquals("abcde1", TestServer.backend().passwords.get("change@b.example"));
        // Only the first listed Event is checked, and it must carry code 6.
        assertEquals(6, Event.listAll(Event.class).get(0).getCode());
    }

    /** Job 9: a wrong current password (401). */
    @Test
    public void wrongCurrentPasswordShowsItsMessage() {
        assertEquals(change.getString(R.string.invalid_password), submit("wrong1"));
        assertFalse(change.isFinishing());
    }
}
