/*
 * Turns pages in the e-book reader. On a press it draws the current page into the front bitmap and
 * moves the page buffer back or forward, as the widget reports after the touch point is set. It
 * then draws the target page into the back bitmap and gives both bitmaps to the widget. Later
 * events drive the widget's curl and the gesture detector.
 */
package com.obvanex.appcloud.activity;

import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

final class PageTouchListener implements View.OnTouchListener {
	final EbookReaderActivity owner;
	
	PageTouchListener(EbookReaderActivity activity) {
		owner = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean consumed = false;
		if (view == owner.pageWidget) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				owner.pageWidget.abortAnimation();
				owner.pageWidget.setTouchPoint(event.getX(), event.getY());
				owner.pageBuffer.drawPage(owner.frontCanvas);
				if (owner.pageWidget.isTurningBack()) {
					try {
						owner.pageBuffer.prePage();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// At the first page nothing is drawn to the back canvas; the widget gets a
					// delayed turn and the press is not consumed.
					if (owner.pageBuffer.isFirstPage()) {
						owner.pageWidget.delayTurn(1200);
						return false;
					}
					owner.pageBuffer.drawPage(owner.backCanvas);
				} else {
					try {
						owner.pageBuffer.nextPage();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// At the last page without the footer the press is dropped. With the footer,
					// the press goes to the gesture detector instead of the curl.
					if (owner.pageBuffer.isLastPage() && owner.footerFlag != 1) {
						owner.pageWidget.delayTurn(1000);
						return false;
					}
					if (owner.pageBuffer.isLastPage()) {
						owner.pageWidget.delayTurn(1000);
						return owner.gestureDetector.onTouchEvent(event);
					}
					owner.pageBuffer.drawPage(owner.backCanvas);
				}
				owner.pageWidget.setBitmaps(owner.frontBitmap, owner.backBitmap);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE && owner.pageBuffer.isLastPage()) {
				return owner.gestureDetector.onTouchEvent(event);
			}
			owner.pageWidget.doTouchEvent(event);
			consumed = owner.gestureDetector.onTouchEvent(event);
		}
		return consumed;
	}
}
