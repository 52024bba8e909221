/*
 * Dismiss listener with an empty body: it reacts to no dismissal, and the activity argument is not
 * stored.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.galvavel.antiabandon.ui.MainActivity;

public class NoOpDismissListener implements DialogInterface.OnDismissListener {
    public NoOpDismissListener(MainActivity activity) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
