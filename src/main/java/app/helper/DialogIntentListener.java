/*
 * Dialog button listener that starts the stored Intent from the stored Activity on any button
 * click, since onClick ignores which; it does not dismiss the dialog.
 */
package app.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public final class DialogIntentListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Intent intent;

    public DialogIntentListener(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(intent);
    }
}
