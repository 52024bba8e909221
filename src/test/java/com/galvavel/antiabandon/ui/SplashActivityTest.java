/*
 * Checks that SplashActivity waits 1.5 seconds, finishes and routes by whether a JWT is stored.
 * routeAfterSplash() builds a splash, advances the main-looper clock in two steps and returns the
 * class of the activity that was started.
 */
package com.galvavel.antiabandon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.galvavel.antiabandon.ui.auth.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String routeAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1400 ms nothing may have started yet; the extra 100 ms reaches 1500 ms, by which
        // point the splash must finish and start its target.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** Job 1: 1.5 s of splash, then sign-in without a stored token, the device list with one. */
    @Test
    public void routesByStoredToken() {
        assertEquals(AuthActivity.class.getName(), routeAfterSplash());
        // commit writes the token synchronously into the USER_PREFERENCES file before the second
        // splash is built.
        app.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("JWT_TOKEN_STRING_PREFERENCES", "a.b.c").commit();
        assertEquals(MainActivity.class.getName(), routeAfterSplash());
    }
}
