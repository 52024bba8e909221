/*
 * Button listener for a settings dialog that does nothing on click; the activity passed to the
 * constructor is not kept.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.galvavel.antiabandon.ui.SettingsActivity;

public class SettingsCancelListener implements DialogInterface.OnClickListener {

    public SettingsCancelListener(SettingsActivity settingsActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
