/*
 * Touch listener that drives paging for SharePagerLayout's scroller: it feeds each event to the
 * gesture detector and snaps to a page on release.
 */
package com.obvanex.appcloud.core.layout;

import android.view.MotionEvent;
import android.view.View;

import com.obvanex.appcloud.bridge.ImageUtil;

final class PagerTouchListener implements View.OnTouchListener {
	final SharePagerLayout owner;
	
	PagerTouchListener(SharePagerLayout pagerlayout) {
		owner = pagerlayout;
	
	}
	
	@Override
	public  final boolean onTouch(View v, MotionEvent event) {
		// Cleared before the detector runs, so only a fling detected in this same event skips the
		// snap.
		owner.flinging = false;
		owner.gestureDetector.onTouchEvent(event);
		
		if (event != null && event.getAction() == MotionEvent.ACTION_UP && owner.flinging == false) {
			int screenWidth = ImageUtil.screenWidth;
			int xoffset = owner.scroller.getScrollX();
			
			
			
			// Half-screen thresholds. With width 1080 and page 1, offsets of 1620 or more go to
			// page 2, offsets below 540 go to page 0, and anything else returns to page 1.
			if (xoffset >= screenWidth / 2 + screenWidth * owner.currentPage) {
				owner.scrollToPage(owner.currentPage + 1);
			} else if (xoffset < screenWidth * owner.currentPage - screenWidth / 2) {
				owner.scrollToPage(owner.currentPage - 1);
			} else {
				owner.scrollToPage(owner.currentPage);
			}
		}
		return true;
	}

	
}
