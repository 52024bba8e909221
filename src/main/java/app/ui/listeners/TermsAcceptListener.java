/*
 * Click handler for the terms screen's accept button that decides whether the user may leave
 * TermsActivity.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ui.TermsActivity;

import app.util.ErrorLogger;

public class TermsAcceptListener implements View.OnClickListener {
    public final TermsActivity termsActivity;

    public TermsAcceptListener(TermsActivity termsActivity) {
        this.termsActivity = termsActivity;
    }

    @Override
    public void onClick(View v) {
        // The order of checks matters. If the terms were already read, the screen closes without
        // saving anything. Otherwise the accepted flag, set by TermsCheckedListener, must be true
        // to save acceptance and close; if not, the have_to_accept message is shown briefly.
        if (termsActivity.termsRead) {
            termsActivity.finish();
        } else if (termsActivity.accepted) {
            //Saving in preferences
            MyApplication.mPreferences.
                    edit().putBoolean("UPREF_ARE_TERMS_ACCEPTED", true).apply();
            termsActivity.finish();
        } else {
            ErrorLogger.showMessage(termsActivity, R.string.have_to_accept, termsActivity, Toast.LENGTH_SHORT);
        }
    }
}
