/*
 * Non-cancelable dialog explaining why GPS access is needed, whose text depends on a type passed
 * in the arguments. The host activity must implement GpsDialogListener; onAttach stores it, and
 * GpsDialogClickListener passes the type back to it when the single button is pressed, then
 * dismisses the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvavel.antiabandon.R;

public class GpsDialogFragment extends DialogFragment {

	public TextView titleView;
	/**
	 * Defaults to 0 and keeps that value when no arguments are set.
	 */
	public int gpsDialogType = 0;
	public View rootView;
	public TextView descriptionView;
	public TextView actionButton;
	public GpsDialogListener listener;

	public interface GpsDialogListener {
		void onGpsDialogAction(int dialogType);
	}

	public static int getGpsDialogType(GpsDialogFragment fragment) {
		return fragment.gpsDialogType;
	}

	public static GpsDialogListener getListener(GpsDialogFragment fragment) {
		return fragment.listener;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof GpsDialogListener) {
			listener = (GpsDialogListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			gpsDialogType = getArguments().getInt("GPS_DIALOG_TYPE");
		}
		// Back presses and outside taps cannot close the dialog, so the action button is the only
		// way out.
		setCancelable(false);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_geo_info_dialog, container, false);
		titleView = rootView.findViewById(R.id.gps_info_dialog_title);
		descriptionView = rootView.findViewById(R.id.gps_info_dialog_description);
		actionButton = rootView.findViewById(R.id.gps_info_dialog_button);

		String description = getResources().getString(R.string.gps_permission_required_info);
		String title = getResources().getString(R.string.gps_permission_required_info_title);

		// Permission texts are the default; only type 2 switches to the location texts, so types
		// 0, 1 and any other value such as 5 show the permission message.
		switch (gpsDialogType) {
			case 1:
				break;
			case 2:
				description = getResources().getString(R.string.gps_location_required_info);
				title = getResources().getString(R.string.gps_location_required_info_title);
				break;
		}

		descriptionView.setText(description);
		titleView.setText(title);

		actionButton.setOnClickListener(new GpsDialogClickListener(GpsDialogFragment.this));

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so a detached fragment holds no activity reference; getListener returns null
		// afterwards.
		listener = null;
	}
}
