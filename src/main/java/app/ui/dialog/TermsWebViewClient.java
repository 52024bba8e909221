/*
 * Web client for the terms dialog: when a page finishes loading it shows the terms scroll view and
 * hides the spinner, and on a load error it shows a short toast with the error description over
 * the stored host activity.
 */
package app.ui.dialog;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class TermsWebViewClient extends WebViewClient {

    public final TermsDialogFragment termsDialogFragment;

    public TermsWebViewClient(TermsDialogFragment termsDialogFragment) {
        this.termsDialogFragment = termsDialogFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        TermsDialogFragment.getTermsScrollView(termsDialogFragment).setVisibility(View.VISIBLE);
        TermsDialogFragment.getSpinnerLayout(termsDialogFragment).setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(TermsDialogFragment.getHostActivity(termsDialogFragment), "Oh no! " + description, Toast.LENGTH_SHORT).show();
    }

}
