/*
 * When the pager settles on a page, stores the page index on the player view, marks only that
 * page's selector as pressed, updates the top-bar title, and tells the audio controller which page
 * is now showing.
 */
package com.obvanex.appcloud.core.appui;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

public final class PageChangeListener implements
		OnPageChangeListener {

	final PlayerPagerView owner;

	public PageChangeListener(PlayerPagerView playerpagerview) {
		super();
		this.owner = playerpagerview;
	}

	public final void onPageScrollStateChanged(int state) {
	}

	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public final void onPageSelected(int pos) {
		owner.currentPage = pos;
		// Every selector is cleared before the chosen one is pressed, so exactly one indicator
		// stays lit. pos must be below the selector count (three), or get throws.
		for (int i = 0; i < owner.selectors.size(); i++) {
			((View) owner.selectors.get(i)).setPressed(false);
		}
		((View) owner.selectors.get(pos)).setPressed(true);
		owner.updateTitle(pos);
		owner.activity.uiController.audio
				.onViewPagerSwitchPos(pos);
	}
}
