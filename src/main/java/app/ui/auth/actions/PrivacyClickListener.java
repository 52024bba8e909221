/*
 * Forwards a click to PrivacyActivity.callCancel; what cancelling does on the privacy screen is
 * decided there, not here.
 */
package app.ui.auth.actions;

import android.view.View;

import com.galvavel.antiabandon.ui.auth.PrivacyActivity;

public class PrivacyClickListener implements View.OnClickListener {

    public final PrivacyActivity privacyActivity;

    public PrivacyClickListener(PrivacyActivity privacyActivity) {
        this.privacyActivity = privacyActivity;
    }

    @Override
    public void onClick(View view) {
        PrivacyActivity.callCancel(privacyActivity);
    }
}
