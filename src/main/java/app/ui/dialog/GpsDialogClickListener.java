/*
 * Action-button handler that reports the fragment's dialog type to its attached listener, then
 * dismisses the fragment; the listener must still be attached.
 */
package app.ui.dialog;

import android.view.View;

public class GpsDialogClickListener implements View.OnClickListener {

	public final GpsDialogFragment gpsDialogFragment;

	public GpsDialogClickListener(GpsDialogFragment gpsDialogFragment) {
		this.gpsDialogFragment = gpsDialogFragment;
	}

	@Override
	public void onClick(View view) {
		GpsDialogFragment.getListener(gpsDialogFragment).onGpsDialogAction(GpsDialogFragment.getGpsDialogType(gpsDialogFragment));
		gpsDialogFragment.dismiss();
	}
}
