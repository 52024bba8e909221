/*
 * Dialog button handler that dismisses the dialog whose button was pressed, whatever the button
 * id.
 */
package app.ui.auth.actions;

import android.content.DialogInterface;

import com.galvavel.antiabandon.ui.auth.RegisterActivity;

public class DismissAlertListener implements DialogInterface.OnClickListener {

	public DismissAlertListener(RegisterActivity registerActivity) {}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
