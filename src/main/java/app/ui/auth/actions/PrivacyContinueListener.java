/*
 * Forwards a click to PrivacyActivity.callAccept, so the accept logic of the privacy screen lives
 * in the activity, not here.
 */
package app.ui.auth.actions;

import android.view.View;

import com.galvavel.antiabandon.ui.auth.PrivacyActivity;

public class PrivacyContinueListener implements View.OnClickListener {

    public final PrivacyActivity privacyActivity;

    public PrivacyContinueListener(PrivacyActivity privacyActivity) {
        this.privacyActivity = privacyActivity;
    }

    @Override
    public void onClick(View view) {
        PrivacyActivity.callAccept(privacyActivity);
    }
}
