/*
 * Covers the terms screen, the About screen and foreground push messages. MainActivity must route
 * a newly signed-in user to TermsActivity, where the accept switch is walked through; a read-only
 * variant opens TermsActivity with an extra. About is checked for its version, its licenses and
 * locale-specific terms. A local broadcast to SettingsActivity must raise an alert that clears the
 * activity's dialog field on OK.
 */
package com.galvavel.antiabandon.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ui.components.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.dialog.LicensesDialog;
import app.ui.dialog.TermsDialogFragment;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class TermsAboutPushTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void termsAskedUntilAcceptedWithTheSwitch() {
        TestServer.backend();
        TestServer.signIn("terms" + System.nanoTime() + "@example.org");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent terms = shadowOf(main).getNextStartedActivity();
        while (terms.getComponent() == null) terms = shadowOf(main).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        TermsActivity a = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        a.nextButton.performClick();
        // Without the switch checked, Next only toasts have_to_accept and the activity stays open.
        assertEquals(a.getString(R.string.have_to_accept), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.acceptSwitch.setChecked(true);
        // Checking the switch must bring the button to full opacity, compared with zero tolerance.
        assertEquals(1f, a.nextButton.getAlpha(), 0);
        a.nextButton.performClick();
        assertTrue(a.isFinishing());
        assertTrue(MyApplication.mPreferences.getBoolean("UPREF_ARE_TERMS_ACCEPTED", false));
    }

    @Test
    public void readOnlyTermsOnlyClose() {
        TermsActivity a = Robolectric.buildActivity(TermsActivity.class,
                new Intent().putExtra("extra.status.terms", true)).setup().get();
        assertEquals(View.GONE, a.acceptSwitch.getVisibility());
        assertEquals(a.getString(R.string.close), ((TextView) a.nextButton.getChildAt(0)).getText().toString());
        a.nextButton.performClick();
        assertTrue(a.isFinishing());
        assertFalse(MyApplication.mPreferences.contains("UPREF_ARE_TERMS_ACCEPTED"));
    }

    @Test
    public void aboutShowsVersionLicensesAndTermsInTheLanguage() {
        TestServer.backend();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", a.versionText.getText().toString());
        assertTrue(a.trademarksText.getText().toString().startsWith("Tippy"));
        a.licensesText.performClick();
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("LicensesFragment") instanceof LicensesDialog);
        java.util.Locale locale = java.util.Locale.getDefault();
        // The default locale is switched to Italy only around the terms tap and restored in
        // finally, so the URL picks it.html and later tests keep their locale.
        java.util.Locale.setDefault(java.util.Locale.ITALY);
        try {
            a.termsText.performClick();
            idle();
        } finally {
            java.util.Locale.setDefault(locale);
        }
        String url = shadowOf(((TermsDialogFragment) a.getSupportFragmentManager().findFragmentByTag("TermsFragment")).termsWebView).getLastLoadedUrl();
        assertEquals(TestServer.backend().url + "/app/terms/it.html", url);
        // Fetching the page confirms that the server serves the Italian terms title.
        assertTrue(TestServer.page(url).contains("Termini d'uso"));
    }

    @Test
    public void pushMessageShowsInTheDialogUntilOk() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // sendBroadcastSync runs the receiver before returning, so the dialog already exists on
        // the next line.
        LocalBroadcastManager.getInstance(a).sendBroadcastSync(new Intent("BROADCAST_INTENT_PUSH_NOTIFICATION_FOREGROUND")
                .putExtra("FCM_NOTIFICATION_PARAMS", "Check the car seat"));
        // ShadowAlertDialog returns the framework android.app.AlertDialog, which matches this
        // file's import rather than the androidx class used in SettingsActivityTest.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Check the car seat", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After OK the activity's dialog field must be null.
        assertNull(a.dialog);
    }
}
