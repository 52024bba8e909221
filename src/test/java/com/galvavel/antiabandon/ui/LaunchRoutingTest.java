package com.galvavel.antiabandon.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.galvavel.antiabandon.ui.auth.AuthActivity;

import host.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testsupport.TestServer;

/** The launcher's routing, as the host starts the app: splash, then sign-in or the device list. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {
    @Test
    public void withoutStoredTokenSplashLeadsToSignIn() throws Exception {
        List<Activity> screens = AppStart.run(3000, false);
        assertEquals(2, screens.size());
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        assertEquals(AuthActivity.class, screens.get(1).getClass());
    }

    @Test
    public void withStoredTokenSplashLeadsToDeviceList() throws Exception {
        TestServer.backend();
        String token = TestServer.signIn("routing@example.com");
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE)
                .edit().putString("JWT_TOKEN_STRING_PREFERENCES", token).commit();
        List<Activity> screens = AppStart.run(3000, false);
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        assertEquals(MainActivity.class, screens.get(1).getClass());
    }
}
