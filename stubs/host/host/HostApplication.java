/*
 * Stand-in for the part of the Android host that starts the app's process: Android creates the
 * content providers that the manifest declares (Firebase's and Facebook's init providers, the
 * process lifecycle initializer) after the application's attachBaseContext and before its
 * onCreate. Robolectric does not, so robolectric.properties names this application, which is the
 * app's own MyApplication with that step of the host done first. Like Android at install time, it
 * also grants the manifest's normal (not dangerous) permissions.
 */
package host;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.galvavel.antiabandon.MyApplication;

import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class HostApplication extends MyApplication {
    /** The platform's dangerous (runtime) permissions up to API 30; all others are granted at install. */
    static final List<String> DANGEROUS = Arrays.asList("READ_CALENDAR", "WRITE_CALENDAR", "CAMERA",
            "READ_CONTACTS", "WRITE_CONTACTS", "GET_ACCOUNTS", "ACCESS_FINE_LOCATION",
            "ACCESS_COARSE_LOCATION", "ACCESS_BACKGROUND_LOCATION", "RECORD_AUDIO", "READ_PHONE_STATE",
            "READ_PHONE_NUMBERS", "CALL_PHONE", "ANSWER_PHONE_CALLS", "READ_CALL_LOG", "WRITE_CALL_LOG",
            "ADD_VOICEMAIL", "USE_SIP", "PROCESS_OUTGOING_CALLS", "BODY_SENSORS", "SEND_SMS",
            "RECEIVE_SMS", "READ_SMS", "RECEIVE_WAP_PUSH", "RECEIVE_MMS", "READ_EXTERNAL_STORAGE",
            "WRITE_EXTERNAL_STORAGE", "ACCESS_MEDIA_LOCATION", "ACTIVITY_RECOGNITION");

    @Override
    public void onCreate() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pkg = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
            for (String permission : pkg.requestedPermissions) {
                // Permissions that became dangerous after API 30, such as BLUETOOTH_SCAN, are
                // granted here, whereas Android 12 and later ask for them at run time.
                if (!DANGEROUS.contains(permission.substring(permission.lastIndexOf('.') + 1))) {
                    Shadows.shadowOf(this).grantPermissions(permission);
                }
            }
            ProviderInfo[] providers = pkg.providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                // Providers are created in the order getPackageInfo lists them, which need not
                // follow android:initOrder, the order Android uses.
                Robolectric.buildContentProvider(
                        Class.forName(info.name).asSubclass(android.content.ContentProvider.class))
                        .create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
