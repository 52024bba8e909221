package app.metrics.trace;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.robolectric.RuntimeEnvironment;

/** The default FirebaseApp, made once in the test JVM as the app's start would make it. */
public final class TestFirebase {
    public static FirebaseApp app() {
        Context context = RuntimeEnvironment.getApplication();
        if (!FirebaseApp.getApps(context).isEmpty()) {
            return FirebaseApp.getInstance();
        }
        return FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("test").setProjectId("test").build());
    }
}
