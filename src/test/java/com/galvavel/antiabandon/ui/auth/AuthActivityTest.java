package com.galvavel.antiabandon.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.galvavel.antiabandon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FacebookSdk.setExecutor(command -> { });
        FacebookSdk.sdkInitialize(app);
    }

    /** Job 2: the version shows; Sign in and Register open their screens. */
    @Test
    public void signInScreenShowsVersionAndOpensSignInAndRegister() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        assertEquals("1.0", ((TextView) auth.findViewById(R.id.textVersion)).getText().toString());
        auth.findViewById(R.id.sign_in_default).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        auth.findViewById(R.id.btn_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
