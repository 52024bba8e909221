/*
 * Broadcast receiver bound to a TippyActivity that reacts to a device-found action and a close
 * action; any other or missing action is ignored.
 */
package app.ui.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvavel.antiabandon.ui.TippyActivity;

public class TippyEventReceiver extends BroadcastReceiver {
    public final TippyActivity tippyActivity;

    public TippyEventReceiver(TippyActivity activity) {
        super();
        tippyActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action == null) return;

        switch (action) {
            case "com.b810group.tippy.tippyfound": {
                // Loading is set to true first, which also stops TippyNotFoundRunnable from
                // showing its alert, since that alert runs only while loading is false.
                TippyActivity.setLoading(tippyActivity, true);
                // The logged tippy_found event records the serial number currently typed in the
                // activity's edit field.
                app.animation.AppPreferences.logEvent(TippyActivity.getApp(tippyActivity), "tippy_found", "serial_number", TippyActivity.getSerialEdit(tippyActivity).getText().toString());
                TippyActivity.showFound(tippyActivity);
                break;
            }
            case "com.b810group.tippy.closeactivity": {
                tippyActivity.finish();
                break;
            }
        }
    }
}
