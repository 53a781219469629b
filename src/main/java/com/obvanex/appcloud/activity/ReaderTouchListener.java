/*
 * Passes every touch on its view to the reader's gesture detector and returns the detector's
 * result as consumed.
 */
package com.obvanex.appcloud.activity;

import android.view.MotionEvent;
import android.view.View;

final class ReaderTouchListener implements View.OnTouchListener{
	final EbookReaderActivity owner;
	
	ReaderTouchListener(EbookReaderActivity activity) {
		owner = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return owner.gestureDetector.onTouchEvent(event);
	}

}
