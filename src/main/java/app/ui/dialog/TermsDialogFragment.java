/*
 * Dialog that shows the terms of use in a WebView, picking the page by device language, with a
 * spinner until the page loads. onCreateView binds the views, attaches a TermsWebViewClient that
 * later swaps the spinner for the terms and reports load errors, then starts loading. The continue
 * button dismisses the dialog through AcceptTermsClickListener. The host activity is kept in a
 * field for the web client's error toast.
 */
package app.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ble.listener.NavigationHost;
import app.network.RequestQueueManager;
import app.network.ServerUrlRewriter;

import com.galvavel.antiabandon.R;

import java.util.Locale;

public class TermsDialogFragment extends DialogFragment {

	public Activity hostActivity;
	public View rootView;
	public WebView termsWebView;
	public ScrollView termsScrollView;
	public LinearLayout nextButtonLayout;
	public RelativeLayout spinnerLayout;

	public static Activity getHostActivity(TermsDialogFragment fragment) {
		return fragment.hostActivity;
	}

	public static ScrollView getTermsScrollView(TermsDialogFragment fragment) {
		return fragment.termsScrollView;
	}

	public static RelativeLayout getSpinnerLayout(TermsDialogFragment fragment) {
		return fragment.spinnerLayout;
	}

	/**
	 * Stores the given flag in the arguments under the key optional.
	 */
	public static TermsDialogFragment newInstance(Boolean optional) {
		TermsDialogFragment fragment = new TermsDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("optional", optional);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hostActivity = getActivity();
		// The host activity must implement NavigationHost, otherwise this cast throws
		// ClassCastException.
		final NavigationHost navigationHost = (NavigationHost) getActivity();

		rootView = inflater.inflate(R.layout.fragment_terms_dialog, container, false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		termsWebView = rootView.findViewById(R.id.terms_webview);
		nextButtonLayout = rootView.findViewById(R.id.termsFragment_next_button);
		// The first child of the button layout must be a TextView, since it is cast and relabelled
		// below.
		final TextView nextButtonText = (TextView) nextButtonLayout.getChildAt(0);
		termsScrollView = rootView.findViewById(R.id.termsFragment_termsLayout);
		spinnerLayout = rootView.findViewById(R.id.termsFragment_spinnerLayout);

		// The client is set before loading so that it receives the page-finished and error
		// callbacks for this load.
		termsWebView.setWebViewClient(new TermsWebViewClient(this));

		String lang = Locale.getDefault().getLanguage();
		ServerUrlRewriter server = new ServerUrlRewriter(RequestQueueManager.SERVER);
		// Only en and it have their own pages; any other language, such as fr, falls back to
		// English. Each address passes through a ServerUrlRewriter built from
		// RequestQueueManager.SERVER.
		switch (lang) {
			case "en":
				termsWebView.loadUrl(server.rewriteUrl("https://service.example/app/terms/en.html"));
				break;
			case "it":
				termsWebView.loadUrl(server.rewriteUrl("https://service.example/app/terms/it.html"));
				break;
			default:
				termsWebView.loadUrl(server.rewriteUrl("https://service.example/app/terms/en.html"));
		}

		nextButtonText.setText(getResources().getString(R.string.continue_label));
		nextButtonLayout.setClickable(true);
		nextButtonLayout.setOnClickListener(new AcceptTermsClickListener(TermsDialogFragment.this));
		return rootView;
	}

}
