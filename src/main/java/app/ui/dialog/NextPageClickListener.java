/*
 * Next button handler for the help pager: it advances one page with smooth scrolling until the
 * last page, where it opens the main activity when hosted by TermsActivity and then dismisses.
 */
package app.ui.dialog;

import android.view.View;

import com.galvavel.antiabandon.ui.TermsActivity;

public class NextPageClickListener implements View.OnClickListener {

	public final HelpFragment helpFragment;

	public NextPageClickListener(HelpFragment helpFragment) {
		this.helpFragment = helpFragment;
	}

	@Override
	public void onClick(View view) {
		// With 3 pages, pages 0 and 1 advance and page 2 finishes.
		if (HelpFragment.getCurrentPage(helpFragment) < HelpFragment.getPages(helpFragment).size() - 1) {
			// triggers next page
			HelpFragment.getPager(helpFragment).setCurrentItem(HelpFragment.getCurrentPage(helpFragment) + 1, true);

		} else {
			if (helpFragment.getActivity() instanceof TermsActivity) {
				(((TermsActivity) helpFragment.getActivity())).openMainActivity();
			}

			helpFragment.dismiss();
		}
	}
}
