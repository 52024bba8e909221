package app.ui.dialog;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * All callbacks are empty; the fragment and the view are only stored.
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

	}

	public void onPageScrollStateChanged(int state) {

	}
}
