/*
 * Drives the in-app rating prompt under Robolectric against a TestServer backend. setUp signs in a
 * fresh account, marks the terms accepted and launches MainActivity several times, so that a
 * RatingDialog is left as the latest dialog. rate() sets the star count on that dialog and returns
 * the RatingDialogFragment the rating brings up. The tests then check that a high rating leads to
 * the store page, and that a low one demands feedback text, refuses to send it offline and
 * delivers it to the server.
 */
package com.galvavel.antiabandon.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.dialog.RatingDialogFragment;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    MainActivity main;

    @Before
    public void setUp() {
        TestServer.backend();
        // _instance is static and outlives a single test, so it is cleared before a new account
        // signs in.
        com.galvavel.antiabandon.model.DataManager._instance = null;
        TestServer.signIn("rating" + System.nanoTime() + "@example.org");
        // Without this flag MainActivity starts TermsActivity first, as TermsAboutPushTest shows,
        // and that would come before the rating prompt.
        MyApplication.mPreferences.edit().putBoolean("UPREF_ARE_TERMS_ACCEPTED", true).apply();
        // Only the last of the eight activities is kept in main; rate() relies on these repeated
        // launches to leave a RatingDialog as the latest dialog.
        for (int i = 0; i < 8; i++) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    RatingDialogFragment rate(float stars) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof RatingDialog);
        ((RatingBar) prompt.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(stars);
        // Idling lets the dialog react to the new rating before the fragment is looked up by tag
        // on the framework (not support) fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        return (RatingDialogFragment) main.getFragmentManager().findFragmentByTag("RatingDialogFragment");
    }

    @Test
    public void highRatingOpensTheStorePage() {
        RatingDialogFragment f = rate(5);
        assertEquals(View.GONE, f.getView().findViewById(R.id.custom_rating_dialog_title_edit).getVisibility());
        f.getView().findViewById(R.id.custom_rating_dialog_action_tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertFalse(f.isAdded());
    }

    @Test
    public void lowRatingAsksForFeedbackText() {
        RatingDialogFragment f = rate(2);
        EditText text = f.getView().findViewById(R.id.custom_rating_dialog_title_edit);
        View send = f.getView().findViewById(R.id.custom_rating_dialog_action_tv_positive);
        send.performClick();
        // The first click with an empty field only sets the required error on it.
        assertEquals(main.getString(R.string.required), text.getError().toString());
        text.setText("The alarm was late");
        // A null active network makes the second, non-empty send fail, so the fragment must stay
        // added.
        shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        send.performClick();
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertTrue(f.isAdded());
    }

    @Test
    public void lowRatingFeedbackReachesTheServer() {
        RatingDialogFragment f = rate(1);
        ((EditText) f.getView().findViewById(R.id.custom_rating_dialog_title_edit)).setText("Pairing took long");
        f.getView().findViewById(R.id.custom_rating_dialog_action_tv_positive).performClick();
        // Waits on TestServer.await until the server's feedback holds the text and the fragment
        // has been removed, instead of checking right after the click.
        TestServer.await(() -> TestServer.backend().feedback.toString().contains("Pairing took long") && !f.isAdded());
    }
}
