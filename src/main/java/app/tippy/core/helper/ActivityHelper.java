/*
 * Called with an activity, init shows the prompt at most once. It returns early when the user
 * opted out before, or when the maker's protected-apps screen isn't installed. Otherwise it shows
 * a dialog with a checkbox and a button that opens that screen.
 */
package app.tippy.core.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import com.galvavel.antiabandon.R;

import app.helper.DialogIntentListener;
import app.helper.ProtectedAppsCheckListener;

/**
 * On phones whose maker stops background apps unless they are "protected", asks once to protect
 * this app, so that its service keeps watching the devices.
 */
public class ActivityHelper {

    public static void init(Activity activity) {
        SharedPreferences settings = activity.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE);
        // The flag lives in the "ProtectedApps" preferences, and the checkbox's listener gets an
        // editor for the same preferences. It defaults to false, so a first run goes on.
        if (settings.getBoolean("skipProtectedAppsMessage", false)) {
            return;
        }
        Intent intent = new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        // This is null on phones without that screen, so those phones never see the dialog.
        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            return;
        }
        CheckBox dontShowAgain = new CheckBox(activity);
        dontShowAgain.setText(R.string.do_not_show_again);
        dontShowAgain.setOnCheckedChangeListener(new ProtectedAppsCheckListener(settings.edit()));
        // The positive button gets the activity and the intent for the screen that was checked
        // above. Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.protected_apps_title)
                .setMessage(R.string.protected_apps_message)
                .setView(dontShowAgain)
                .setPositiveButton(R.string.open_settings, new DialogIntentListener(activity, intent))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
