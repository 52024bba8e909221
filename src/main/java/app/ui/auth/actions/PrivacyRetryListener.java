/*
 * Retries loading the privacy text: the loading layout is made visible first, then
 * AppPreferences.loadPrivacy is called with the activity. This listener never hides the layout
 * again.
 */
package app.ui.auth.actions;

import app.animation.AppPreferences;

import android.view.View;

import com.galvavel.antiabandon.ui.auth.PrivacyActivity;

public class PrivacyRetryListener implements View.OnClickListener {

    public final PrivacyActivity privacyActivity;

    public PrivacyRetryListener(PrivacyActivity privacyActivity) {
        this.privacyActivity = privacyActivity;
    }

    @Override
    public void onClick(View view) {
        PrivacyActivity.getLoadingLayout(privacyActivity).setVisibility(View.VISIBLE);
        AppPreferences.loadPrivacy(PrivacyActivity.getActivity(privacyActivity));
    }
}
