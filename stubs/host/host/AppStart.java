/*
 * Stand-in for the Android host that starts the app: under Robolectric, the application
 * (MyApplication, from the manifest) is created, the manifest's launcher activity is started, and
 * each activity that the app starts is started in turn, as Android would. After each screen change
 * it prints which screen shows and its visible texts. It does the host's part and no more.
 * Unless the system property antiabandon.server already points the app at a server, the stand-in
 * backend (stubs/server) is started on a free port of this machine first.
 * Run it with the README's start command.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** How long the host waits, in app time, for the next screen before it stops. */
    static final long QUIET_MS = Long.getLong("start.quiet.ms", 5000);

    @Test
    public void start() throws Exception {
        if (System.getProperty("antiabandon.server", "").isEmpty()) {
            System.setProperty("antiabandon.server", new Backend(0, new File("stubs/server/data")).url);
        }
        System.out.println("== server: " + System.getProperty("antiabandon.server"));
        run(QUIET_MS, true);
    }

    /**
     * Starts the launcher activity and follows each activity of the app that it starts; a runtime
     * permission request is allowed, as a user would; other system screens are only reported.
     * Returns the app's screens shown.
     */
    public static List<Activity> run(long quietMs, boolean print) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> screens = new ArrayList<>();
        ActivityController<? extends Activity> current = null;
        while (intent != null) {
            if (intent.getComponent() == null) {
                intent.setComponent(intent.resolveActivity(app.getPackageManager()));
            }
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (current != null) {
                // Unlike Android, a stopped screen is never resumed: when the current screen
                // finishes, Android would bring the previous one back, while this loop only waits
                // for another start and then ends.
                current.pause().stop();
                if (current.get().isFinishing()) {
                    current.destroy();
                }
            }
            current = Robolectric.buildActivity(type, intent).setup();
            screens.add(current.get());
            if (print) {
                System.out.println(describe(current.get()));
            }
            intent = null;
            for (long waited = 0; waited < quietMs && intent == null; waited += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                intent = shadowOf(app).getNextStartedActivity();
                // Unlike Android, no activity result ever returns to a screen that started one;
                // only a permission request gets an answer, through onRequestPermissionsResult
                // with every result left 0, which is PERMISSION_GRANTED.
                if (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    allow(current.get(), print);
                    intent = null;
                } else if (intent != null && intent.getComponent() == null
                        && intent.resolveActivity(app.getPackageManager()) == null) {
                    // a system screen (e.g. enabling Bluetooth): shown by the system, not by the app
                    if (print) {
                        System.out.println("== system: " + intent.getAction());
                    }
                    // The system screen is dropped, so the app never gets the activity result that
                    // Android sends when such a screen closes.
                    intent = null;
                }
            }
        }
        return screens;
    }

    private static void allow(Activity activity, boolean print) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        if (print) {
            System.out.println("== system: permission request " + Arrays.toString(request.requestedPermissions) + " allowed");
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The screen's class name, then each visible text on it, one per line. */
    public static String describe(Activity screen) {
        StringBuilder out = new StringBuilder("== screen: ").append(screen.getClass().getSimpleName());
        appendTexts(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void appendTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() == 0 && view instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) {
                out.append("\n  ").append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendTexts(group.getChildAt(i), out);
            }
        }
    }
}
