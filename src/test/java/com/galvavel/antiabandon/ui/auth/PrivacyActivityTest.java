/*
 * Drives the privacy consent screen, which loads its document from the backend and builds
 * mandatory and optional checkboxes from it. The tests run the main looper until the mandatory
 * layout has children. They then check the Accept rules, the retry after a failed load and the
 * CANCELED result. tickAllMandatory and acceptWhenStarted let other tests get past this screen
 * when an activity opens it for a result.
 */
package com.galvavel.antiabandon.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavel.antiabandon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Before
    public void setUp() {
        TestServer.backend();
    }

    /** Waits for the document and ticks every mandatory box. */
    static void tickAllMandatory(Activity privacy) {
        // The checkboxes appear only after the download reply, so the wait must come first or the
        // loop would tick nothing.
        LinearLayout mandatory = privacy.findViewById(R.id.privacy_activity_checkboxlayout_mandatory);
        TestServer.await(() -> mandatory.getChildCount() > 0);
        // Every child is cast to CheckBox, so the layout must hold only checkboxes.
        for (int i = 0; i < mandatory.getChildCount(); i++) ((CheckBox) mandatory.getChildAt(i)).setChecked(true);
    }

    /** Accepts the privacy screen (810) that caller opens and hands the result back. */
    static void acceptWhenStarted(Activity caller) {
        // The caller starts the screen only after its own reply arrives, so this polls until a
        // start for a result is recorded.
        TestServer.await(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The caller must use request code 810 and ask for the disclaimer through the intent
        // extra.
        assertEquals(810, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("NEED_TO_SHOW_DISCLAIMER", false));
        // Built from the recorded intent so it sees the same extras. Its result is then passed to
        // the caller's onActivityResult through receiveResult.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, started.intent).setup().get();
        tickAllMandatory(privacy);
        privacy.findViewById(R.id.privacy_activity_accept_btn).performClick();
        shadowOf(caller).receiveResult(started.intent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
    }

    /** Job 6: boxes per check; Accept needs every mandatory box and returns the choices. */
    @Test
    public void acceptReturnsVersionAndChoices() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        View accept = privacy.findViewById(R.id.privacy_activity_accept_btn);
        LinearLayout mandatory = privacy.findViewById(R.id.privacy_activity_checkboxlayout_mandatory);
        TestServer.await(() -> mandatory.getChildCount() > 0);
        // The backend's document is version "2", with two mandatory checks and one optional check.
        assertEquals("2", ((TextView) privacy.findViewById(R.id.privacy_activity_version_tv)).getText().toString());
        assertEquals(2, mandatory.getChildCount());
        assertEquals(1, ((LinearLayout) privacy.findViewById(R.id.privacy_activity_checkboxlayout_optional)).getChildCount());
        assertEquals(View.GONE, privacy.findViewById(R.id.privacy_activity_loading_layout).getVisibility());

        ((CheckBox) mandatory.getChildAt(0)).setChecked(true);
        accept.performClick();
        // With one mandatory box ticked, Accept is dimmed to 0.3 alpha. The click tints the
        // mandatory layout red_200 and leaves the screen open.
        assertEquals(0.3f, accept.getAlpha(), 0.01);
        assertEquals(privacy.getResources().getColor(R.color.red_200), ((ColorDrawable) mandatory.getBackground()).getColor());
        assertFalse(privacy.isFinishing());

        ((CheckBox) mandatory.getChildAt(1)).setChecked(true);
        // Ticking the last mandatory box restores full alpha without a click, so the button
        // follows each checkbox change.
        assertEquals(1f, accept.getAlpha(), 0.01);
        accept.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        Intent result = shadowOf(privacy).getResultIntent();
        assertEquals("2", result.getStringExtra("PRIVACY_VERSION"));
        // Choices come back as one digit per box joined by ";". Both mandatory boxes ticked give
        // "1;1", and the untouched optional box gives "0".
        assertEquals("1;1", result.getStringExtra("PRIVACY_MANDATORY_CHECK"));
        assertEquals("0", result.getStringExtra("PRIVACY_OPTIONAL_CHECK"));
    }

    /** Job 6: a failed load shows retry, which loads again. */
    @Test
    public void loadErrorShowsRetryThatLoadsAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Removing the network before setup makes the first load fail. It is restored right after
        // so the retry can reach the backend.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Feeds a failed result with code 21 straight into the listener callback, after which the
        // error layout is visible.
        privacy.onResult(21, false, 0, "");
        View error = privacy.findViewById(R.id.privacy_activity_download_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Clicking the error layout loads again and shows the loading layout; once the boxes
        // arrive the error layout is hidden.
        error.performClick();
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.privacy_activity_loading_layout).getVisibility());
        tickAllMandatory(privacy);
        assertEquals(View.GONE, error.getVisibility());
    }

    /** Job 6: cancel and back return CANCELED. */
    @Test
    public void cancelAndBackReturnCanceled() {
        for (int i = 0; i < 2; i++) {
            PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
            // The first pass closes with the toolbar's left button and the second with back; both
            // must finish with RESULT_CANCELED.
            if (i == 0) privacy.findViewById(R.id.widgetToolbar_leftButton).performClick();
            else privacy.onBackPressed();
            assertTrue(privacy.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(privacy).getResultCode());
        }
    }
}
