package app.ui.listeners;

import app.animation.N;

import android.app.Activity;
import android.content.DialogInterface;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Event;
import com.galvavel.antiabandon.ui.SettingsActivity;

import app.ble.listener.ResultListener;
import app.helper.DeviceUtils;
import app.helper.EventRecorder;
import app.network.AuthorizedDeleteRequest;
import app.network.FcmDeleteErrorListener;
import app.network.FcmDeleteResponseListener;

/**
 * Dialog button handler. When online, it deletes the server session keyed by this device's FCM
 * token and passes the stored events on.
 */
public class SettingsSyncListener implements DialogInterface.OnClickListener {

    public final SettingsActivity settingsActivity;

    public SettingsSyncListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // When offline, nothing is recorded or sent, and only the no-internet message is shown.
        if (DeviceUtils.isOnline(SettingsActivity.getActivity(settingsActivity))) {
            settingsActivity.runOnUiThread(new ShowSettingsViewRunnable(this));

            EventRecorder.record(SettingsActivity.getActivity(settingsActivity), 9, "", "", 0L, "", false);
            Activity context = SettingsActivity.getActivity(settingsActivity);
            // The activity returned here must implement ResultListener, or this cast throws
            // ClassCastException.
            ResultListener resultListener = (ResultListener) context;
            // Session endpoint is keyed by the FCM token
            String url = b.a.a.a.a_2.I("https://api.service.example/app/api/v2/sessions/").append(DataManager.getinstance().getFCM_Token())
                    .toString();

            String message = "Updata data at: " + url;
            // The success and error listeners both report to the same ResultListener, so the
            // activity hears the outcome either way.
            b.a.b.l request = new AuthorizedDeleteRequest(1,
                    url, null, new FcmDeleteResponseListener(resultListener), new FcmDeleteErrorListener(resultListener));
            request.bga = new b.a.b.d(6000, -1, 1.0F);
            b.a.a.a.a_2.a(context, request);
            // This runs straight after the request is queued and does not wait for its response.
            N.a(SettingsActivity.getActivity(settingsActivity), b.i.e.listAll(Event.class));

        } else {
            Activity baseContext;
            baseContext = SettingsActivity.getActivity(settingsActivity);
            b.a.a.a.a_2.a(settingsActivity, R.string.internet_not_available, baseContext, 0);
        }
    }
}
