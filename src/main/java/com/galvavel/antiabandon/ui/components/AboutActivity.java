/*
 * About screen that fills in the app version and the trademark text, then routes clicks on the
 * back button and three text views through one shared handler. onCreate must look up every view
 * before attaching the handler, because the handler only switches on the clicked view's id. The
 * terms and licenses open as dialog fragments on the support fragment manager, and the back button
 * finishes the screen.
 */
package com.galvavel.antiabandon.ui.components;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ble.listener.NavigationHost;
import app.ui.dialog.LicensesDialog;
import app.ui.dialog.TermsDialogFragment;

import com.galvavel.antiabandon.R;

public class AboutActivity extends AppCompatActivity implements NavigationHost {

	public Activity activity;

	public TextView versionText;
	public TextView trademarksText;
	public TextView licensesText;
	public TextView termsText;

	public Toolbar toolbar;
	public ImageView backButton;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		activity = this;

		toolbar = findViewById(R.id.toolbar_about);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			// The back button is looked up only when the layout contains the toolbar.
			backButton = findViewById(R.id.widgetToolbar_leftButton);
		}

		versionText = findViewById(R.id.about_text_version);
		// versionName comes from this package's own PackageInfo. If the lookup throws, the text
		// keeps whatever the layout set.
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			String version = pInfo.versionName;
			versionText.setText(version);
		} catch (PackageManager.NameNotFoundException ignored) {
		}

		trademarksText = findViewById(R.id.about_text_trademarks);
		// The string resource is parsed as HTML, so its markup is rendered as styled text.
		trademarksText.setText(Html.fromHtml(getString(R.string.about_tippy_trademarks)));

		licensesText = findViewById(R.id.about_text_licenses);

		termsText = findViewById(R.id.about_terms_of_service);

		OnClickHandler ocl = new OnClickHandler();
		backButton.setOnClickListener(ocl);
		licensesText.setOnClickListener(ocl);
		trademarksText.setOnClickListener(ocl);
		termsText.setOnClickListener(ocl);
	}

	private class OnClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			FragmentManager fm = getSupportFragmentManager();

			DialogFragment newFragment;

			// Dispatches by view id because one handler serves all four views; an id not listed
			// here does nothing.
			switch (v.getId()) {
				case R.id.widgetToolbar_leftButton:
					finish();
					break;
				case R.id.about_terms_of_service:
					// Create and show the dialog.
					newFragment = TermsDialogFragment.newInstance(true);
					// The tag names the fragment inside the fragment manager so it can be found by
					// that tag later.
					newFragment.show(fm, "TermsFragment");
					break;
				case R.id.about_text_licenses:
					newFragment = new LicensesDialog();
					newFragment.show(fm, "LicensesFragment");
					break;
				// A click on the trademarks text falls through with no action.
				case R.id.about_text_trademarks:
					break;
			}
		}
	}
}
