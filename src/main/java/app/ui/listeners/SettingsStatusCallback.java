/*
 * Receives a Google Play services Status and ignores it; neither the result nor the activity given
 * to the constructor is used.
 */
package app.ui.listeners;

import com.galvavel.antiabandon.ui.SettingsActivity;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class SettingsStatusCallback implements ResultCallback<Status> {

    public SettingsStatusCallback(SettingsActivity settingsActivity) {
    }

    @Override
    public void onResult(Status result){
    }
}
