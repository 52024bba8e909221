package app.ui.dialog;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A selected page becomes the fragment's current page, and the bars in the view follow it.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

	public final HelpFragment helpFragment;
	public final View pageView;

	public PageChangeListener(HelpFragment helpFragment, View pageView) {
		this.helpFragment = helpFragment;
		this.pageView = pageView;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	public void onPageSelected(int position) {
		HelpFragment.setCurrentPage(helpFragment, position);
		HelpFragment.refreshIndicatorsOf(helpFragment, pageView);

	}

	public void onPageScrollStateChanged(int state) {

	}
}
