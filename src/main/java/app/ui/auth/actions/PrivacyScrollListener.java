/*
 * On click, scrolls the privacy check ScrollView back to its top and paints the given layout with
 * the red_200 color.
 */
package app.ui.auth.actions;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ui.auth.PrivacyActivity;

public class PrivacyScrollListener implements View.OnClickListener {
    public final PrivacyActivity privacyActivity;
    public final LinearLayout layout;

    public PrivacyScrollListener(PrivacyActivity privacyActivity, LinearLayout layout) {
        this.privacyActivity = privacyActivity;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        // Scroll back to the top and highlight the layout
        final ScrollView scrollView_ok = privacyActivity.findViewById(R.id.privacy_activity_scrollview_check);
        scrollView_ok.fullScroll(View.FOCUS_UP);
        // The color stays after this; nothing here resets it, and repeated clicks just set the
        // same color again.
        layout.setBackgroundColor(privacyActivity.getResources().getColor(R.color.red_200));
    }

}
