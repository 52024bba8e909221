/*
 * Logout confirmation handler for the settings screen. Online, it shows a view through
 * ShowSettingsViewRunnable, records a LOGOUT event, asks the server to drop the session keyed by
 * the FCM token and uploads every stored Event. Offline, it only shows a short no-connection
 * toast.
 */
package app.ui.listeners;

import app.animation.AppPreferences;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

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
import app.util.ErrorLogger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.orm.SugarRecord;

public class SettingsSyncListener implements DialogInterface.OnClickListener {

    public final SettingsActivity settingsActivity;

    public SettingsSyncListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        if (DeviceUtils.isOnline(SettingsActivity.getActivity(settingsActivity))) {
            settingsActivity.runOnUiThread(new ShowSettingsViewRunnable(this));

            EventRecorder.record(SettingsActivity.getActivity(settingsActivity), Event.LOGOUT, "", "", 0L, "", false);
            Activity context = SettingsActivity.getActivity(settingsActivity);
            // Throws ClassCastException if the activity does not implement ResultListener.
            ResultListener resultListener = (ResultListener) context;
            // Session endpoint is keyed by the FCM token
            String url = ErrorLogger.newBuilder("https://api.service.example/app/api/v2/sessions/").append(DataManager.getinstance().getFCM_Token())
                    .toString();

            // Sent with Method.POST and a null body; the reply goes to FcmDeleteResponseListener
            // or FcmDeleteErrorListener, with the activity as ResultListener.
            Request request = new AuthorizedDeleteRequest(Request.Method.POST,
                    url, null, new FcmDeleteResponseListener(resultListener), new FcmDeleteErrorListener(resultListener));
            // Six-second timeout with a negative retry count, so there is no retry after a
            // timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(6000, -1, 1.0F));
            ErrorLogger.enqueueRequest(context, request);
            // Runs right after enqueueing, without waiting for the reply to the session request.
            AppPreferences.uploadEvents(SettingsActivity.getActivity(settingsActivity), SugarRecord.listAll(Event.class));

        } else {
            Activity baseContext = SettingsActivity.getActivity(settingsActivity);
            ErrorLogger.showMessage(settingsActivity, R.string.internet_not_available, baseContext, Toast.LENGTH_SHORT);
        }
    }
}
