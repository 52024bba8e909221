/*
 * Dialog button handler that finishes the activity returned by RegisterActivity.getActivity for
 * the stored registration screen, whichever button is pressed.
 */
package app.ui.auth.actions;

import android.content.DialogInterface;

import com.galvavel.antiabandon.ui.auth.RegisterActivity;

public class FinishActivityListener implements DialogInterface.OnClickListener {

	public final RegisterActivity registerActivity;

	public FinishActivityListener(RegisterActivity registerActivity) {
		this.registerActivity = registerActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		RegisterActivity.getActivity(registerActivity).finish();
	}
}
