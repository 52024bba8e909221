package app.ui.listeners;

import com.galvavel.antiabandon.ui.SettingsActivity;
import com.google.android.gms.common.api.Status;

/**
 * Casts the result to Status and takes no further action with it.
 */
public class SettingsStatusCallback implements b.f.a.a.e.a.g {

    public SettingsStatusCallback(SettingsActivity settingsActivity) {
    }

    @Override
    public void a(b.f.a.a.e.a.f result){
        Status status = (Status) result;
        String tag = SettingsActivity.TAG;
    }
}
