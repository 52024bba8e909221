/*
 * Dialog button handler that clears the base activity's stored dialog by passing null to
 * BaseActivity.setDialog; it does not call dismiss itself.
 */
package app.ui.base.receivers;

import android.content.DialogInterface;

import com.galvavel.antiabandon.ui.base.BaseActivity;

public class ClearDialogListener implements DialogInterface.OnClickListener {

	public final BaseActivity baseActivity;

	public ClearDialogListener(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		BaseActivity.setDialog(baseActivity, null);
	}
}
