/*
 * Runs full registrations from the form to the backend. submit fills valid fields and clicks, and
 * the reply either opens the privacy screen for a result or leads to an alert. awaitAlert reads
 * that alert, presses OK and clears it. The privacy result is handed back through
 * PrivacyActivityTest.acceptWhenStarted or as a hand-built Intent, so the later server replies can
 * be reached.
 */
package com.galvavel.antiabandon.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvavel.antiabandon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private RegisterActivity register;

    @Before
    public void setUp() {
        TestServer.backend();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void submit(String email) {
        String[] values = {"Ann", "Lee", email, "abc123", "abc123"};
        int[] fields = {R.id.edit_register_name, R.id.edit_register_surname, R.id.edit_register_email,
                R.id.edit_register_password, R.id.edit_register_password_confirm};
        for (int i = 0; i < fields.length; i++) FieldChecksTest.type(register, fields[i], values[i]);
        register.findViewById(R.id.btn_register_form).performClick();
        // The progress bar shows straight after the click, before any reply.
        assertEquals(View.VISIBLE, register.findViewById(R.id.progbar_sign_up).getVisibility());
    }

    private String awaitAlert() {
        // A ProgressDialog is also an AlertDialog, so it is skipped until a real alert appears.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK either dismisses the alert or, after a completed registration, finishes the
        // activity.
        assertTrue(!alert.isShowing() || register.isFinishing());
        // Clears Robolectric's record of the latest dialog so the next awaitAlert cannot return
        // this alert again.
        ShadowAlertDialog.reset();
        return message;
    }

    private ShadowActivity.IntentForResult awaitPrivacyScreen() {
        TestServer.await(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
        return shadowOf(register).getNextStartedActivityForResult();
    }

    /** Job 5: a new user accepts the privacy screen and gets the notice. */
    @Test
    public void newUserAcceptsPrivacyAndIsRegistered() {
        submit("new@b.example");
        TestServer.await(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
        // The progress bar is hidden again once the privacy screen has been started.
        assertEquals(View.GONE, register.findViewById(R.id.progbar_sign_up).getVisibility());
        PrivacyActivityTest.acceptWhenStarted(register);
        assertEquals(register.getString(R.string.registration_semi_completed), awaitAlert());
        assertTrue(register.isFinishing());
        // The backend stored the version returned by the privacy screen and queued a mail
        // containing a confirmation link.
        assertEquals("2", TestServer.backend().users.get("new@b.example").get("privacy_version").getAsString());
        assertTrue(TestServer.confirmLink("new@b.example") != null);
    }

    /** Job 5: registered, other provider, 409 and 400. */
    @Test
    public void registrationRepliesShowTheirAlerts() {
        // An address that signIn has already registered is refused with user_already_registered.
        TestServer.signIn("taken@b.example");
        submit("taken@b.example");
        assertEquals(register.getString(R.string.user_already_registered), awaitAlert());

        // An account created through a provider is refused with user_social_already_exists.
        LoginActivityTest.register("google@b.example", "google");
        submit("google@b.example");
        assertEquals(register.getString(R.string.user_social_already_exists), awaitAlert());

        submit("late@b.example");
        // The address is free when the form is sent but gets registered while the privacy screen
        // is open, so the final request meets the conflict.
        ShadowActivity.IntentForResult started = awaitPrivacyScreen();
        TestServer.signIn("late@b.example");
        shadowOf(register).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("PRIVACY_VERSION", "2"));
        assertEquals(register.getString(R.string.user_already_registered), awaitAlert());

        submit("noversion@b.example");
        started = awaitPrivacyScreen();
        // An OK result without PRIVACY_VERSION gives missing_info, and the activity stays open.
        shadowOf(register).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(register.getString(R.string.missing_info), awaitAlert());
        assertTrue(!register.isFinishing());
    }
}
