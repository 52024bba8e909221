/*
 * Shows downloaded privacy content on the privacy screen, then hides both the loading layout and
 * the download error layout so only the content remains. It changes views, so it is meant to run
 * on the UI thread.
 */
package app.ui.auth.actions;

import android.view.View;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.Privacy;
import com.galvavel.antiabandon.ui.auth.PrivacyActivity;

public class PrivacyLoadedRunnable implements Runnable {

    public final PrivacyActivity privacyActivity;
    public final Privacy privacy;

    public PrivacyLoadedRunnable(PrivacyActivity privacyActivity, Privacy privacy) {
        this.privacyActivity = privacyActivity;
        this.privacy = privacy;
    }

    @Override
    public void run() {
        PrivacyActivity.showPrivacy(privacyActivity, privacy);
        PrivacyActivity.getLoadingLayout(privacyActivity).setVisibility(View.GONE);
        privacyActivity.findViewById(R.id.privacy_activity_download_error_layout).setVisibility(View.GONE);
    }
}
