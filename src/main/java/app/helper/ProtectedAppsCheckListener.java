/*
 * Checkbox listener that writes the new checked state to the "skipProtectedAppsMessage" preference
 * on each change. apply() saves asynchronously, and the same editor is reused for every change.
 */
package app.helper;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

public final class ProtectedAppsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SharedPreferences.Editor editor;

    public ProtectedAppsCheckListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        editor.putBoolean("skipProtectedAppsMessage", isChecked);
        editor.apply();
    }
}
