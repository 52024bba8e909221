/*
 * Dialog button handler that launches PrivacyActivity from MainActivity and expects a result back.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.galvavel.antiabandon.ui.MainActivity;
import com.galvavel.antiabandon.ui.auth.PrivacyActivity;

public class OpenPrivacyDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity mainActivity;

    public OpenPrivacyDialogListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }


    /**
     * Sets NEED_TO_SHOW_DISCLAIMER to false and IS_UNCLOSABLE to true for PrivacyActivity; its
     * result arrives in MainActivity's onActivityResult under request code 810.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //Start privacy activity
        mainActivity.startActivityForResult(new Intent(mainActivity, PrivacyActivity.class).putExtra("NEED_TO_SHOW_DISCLAIMER", false).putExtra("IS_UNCLOSABLE", true), 810);
    }
}
