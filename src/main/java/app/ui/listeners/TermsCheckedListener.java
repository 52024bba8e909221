/*
 * Checkbox listener that copies the checkbox state into TermsActivity.accepted, which
 * TermsAcceptListener reads. It shows the next button at full alpha while checked and dims it to
 * 0.3 while unchecked.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import com.galvavel.antiabandon.ui.TermsActivity;

public class TermsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final TermsActivity termsActivity;

    public TermsCheckedListener(TermsActivity termsActivity) {

        this.termsActivity = termsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            TermsActivity.getNextButton(termsActivity).setAlpha(1f);

        } else {
            TermsActivity.getNextButton(termsActivity).setAlpha(0.3f);
        }

       termsActivity.accepted = isChecked;
    }
}
