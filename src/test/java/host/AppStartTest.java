/*
 * Runs AppStart with 3000 and false and checks that it returns exactly two activities,
 * SplashActivity and then AuthActivity. It also checks that AppStart's description of the second
 * activity includes "Register".
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvavel.antiabandon.ui.SplashActivity;
import com.galvavel.antiabandon.ui.auth.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The README's start: from the manifest's launcher, the splash, then the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startShowsSplashThenSignIn() throws Exception {
        List<Activity> screens = AppStart.run(3000, false);
        assertEquals(2, screens.size());
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        assertEquals(AuthActivity.class, screens.get(1).getClass());
        assertTrue(AppStart.describe(screens.get(1)).contains("Register"));
    }
}
