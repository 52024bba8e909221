/*
 * Enables the privacy Accept button only when every checkbox is ticked, by keeping a running tick
 * count in the shared PrivacyActivity.count field.
 */
package app.ui.auth.actions;

import android.widget.CompoundButton;

import com.galvavel.antiabandon.ui.auth.PrivacyActivity;

public class PrivacyCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final PrivacyActivity privacyActivity;
    public final String[] checkboxes;

    public PrivacyCheckChangeListener(PrivacyActivity privacyActivity, String[] checkboxes) {
        this.privacyActivity = privacyActivity;
        this.checkboxes = checkboxes;
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean state) {
        // Each change moves the count by one: with three boxes, ticking all three reaches 3 and
        // enables Accept; unticking one gives 2 and disables it.
        if (state)
            privacyActivity.count ++;
        else
            privacyActivity.count --;

        // Accept is enabled only when every checkbox is ticked
        if (privacyActivity.count == checkboxes.length)
            PrivacyActivity.setAcceptEnabled(privacyActivity, true);
        else
            PrivacyActivity.setAcceptEnabled(privacyActivity, false);
    }
}
