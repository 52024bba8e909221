/*
 * Exercises the SettingsActivity rows and logout against a TestServer backend. setUp signs in a
 * unique account, saves a User with login type default as the current user and sets an FCM token.
 * start() builds the activity and idles the main looper, and click() idles after each row tap, so
 * that dialogs, fragments and started intents can be inspected. The logout test also registers a
 * server session and a JWT, so it can check that both are gone afterwards.
 */
package com.galvavel.antiabandon.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.User;
import com.galvavel.antiabandon.ui.auth.ChangePasswordActivity;
import com.galvavel.antiabandon.ui.components.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.dialog.HelpFragment;
import app.ui.dialog.TermsDialogFragment;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    String email;
    String token;

    @Before
    public void setUp() {
        TestServer.backend();
        // DataManager._instance is static, so clearing it keeps the previous test's user and FCM
        // token out of this one.
        DataManager._instance = null;
        email = "settings" + System.nanoTime() + "@example.org";
        token = TestServer.signIn(email);
        User user = new User();
        user.setLogin_type("default");
        user.save();
        DataManager.getinstance().setCurrentUser(user);
        DataManager.getinstance().setFCM_Token("fcm" + System.nanoTime());
    }

    static SettingsActivity start() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenNotificationSoundIsStored() {
        SettingsActivity a = start();
        // Row 1 must launch the ringtone picker for a result, which the test then answers itself.
        click(a, R.id.activitySettings_SettingsLayout_1);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // receiveResult delivers RESULT_OK with a picked URI, and the activity has to store that
        // URI string; the fallback "default" would come back if nothing were stored.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
        assertEquals("content://media/internal/audio/media/7", MyApplication.mPreferences.getString("UPREF_NOTIFICATION_SOUND", "default"));
    }

    @Test
    public void rowsOpenTermsHelpAboutAndPassword() {
        SettingsActivity a = start();
        click(a, R.id.activitySettings_SettingsLayout_2);
        TermsDialogFragment terms = (TermsDialogFragment) a.getSupportFragmentManager().findFragmentByTag("TermsFragment");
        // The terms WebView URL is the backend URL plus the English page, and fetching the page
        // confirms that the server really serves the terms.
        String url = shadowOf(terms.termsWebView).getLastLoadedUrl();
        assertEquals(TestServer.backend().url + "/app/terms/en.html", url);
        assertTrue(TestServer.page(url).contains("Terms of use"));
        click(a, R.id.activitySettings_SettingsLayout_3);
        assertEquals(5, ((HelpFragment) a.getSupportFragmentManager().findFragmentByTag("help")).pages.size());
        click(a, R.id.activitySettings_SettingsLayout_4);
        // Rows 4 and 5 start explicit activities, which are read back one at a time from the
        // shadow's started-intent queue.
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.activitySettings_SettingsLayout_5);
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void socialUserHasNoChangePassword() {
        // The login type is changed before start(), because the row's visibility is set while the
        // activity is built.
        DataManager.getinstance().getCurrentUser().setLogin_type("facebook");
        assertEquals(View.GONE, start().settingsLayout5.getVisibility());
    }

    @Test
    public void logoutOfflineOnlyToasts() {
        SettingsActivity a = start();
        // With no active network, a confirmed logout must end in a toast and a hidden progress
        // bar.
        shadowOf(a.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(a, R.id.activitySettings_SettingsLayout_logoff);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.progressBar.getVisibility());
    }

    @Test
    public void failedLogoutHidesTheOverlayAndToasts() {
        SettingsActivity a = start();
        a.progressBar.setVisibility(View.VISIBLE);
        // onResult is called directly, with no request made, after the overlay was forced visible;
        // it must hide the overlay again and toast network_error.
        a.onResult(26, false, 0, "");
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionUploadsEventsAndReturnsToSignIn() {
        String fcm = DataManager.getinstance().getFCM_Token();
        com.google.gson.JsonObject session = new com.google.gson.JsonObject();
        session.addProperty("token", fcm);
        // A session registered under the FCM token lets the test check later that logout deleted
        // it on the server.
        TestServer.call("POST", "/app/api/v2/sessions", token, session);
        // The JWT is placed in preferences so that its removal can be checked at the end.
        MyApplication.mPreferences.edit().putString("JWT_TOKEN_STRING_PREFERENCES", token).apply();
        SettingsActivity a = start();
        // -1 marks that System.exit has not been called yet; the await below waits for status 0.
        int[] exit = {-1};
        SecurityManager old = System.getSecurityManager();
        // The replacement manager lets every permission check pass, so restoring the old manager
        // still works. It turns System.exit into a recorded status plus a SecurityException, so
        // the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission permission) { }
            public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit"); }
        });
        try {
            click(a, R.id.activitySettings_SettingsLayout_logoff);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, a.progressBar.getVisibility());
            TestServer.await(() -> exit[0] == 0);
        } finally {
            // Restored in finally so that a failed assertion cannot leave exit interception in
            // place for other tests.
            System.setSecurityManager(old);
        }
        assertFalse(TestServer.backend().sessions.containsKey(fcm));
        boolean logged = false;
        for (com.google.gson.JsonElement event : TestServer.backend().events) {
            // |= keeps logged true once any uploaded event carries this account's email as its
            // username.
            logged |= email.equals(event.getAsJsonObject().get("username").getAsString());
        }
        assertTrue(logged);
        // Logout must delete every stored User and the JWT but keep the terms acceptance, then
        // start AuthActivity and finish.
        assertEquals(0, User.count(User.class));
        assertFalse(MyApplication.mPreferences.contains("JWT_TOKEN_STRING_PREFERENCES"));
        assertTrue(MyApplication.mPreferences.getBoolean("UPREF_ARE_TERMS_ACCEPTED", false));
        assertEquals(com.galvavel.antiabandon.ui.auth.AuthActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
