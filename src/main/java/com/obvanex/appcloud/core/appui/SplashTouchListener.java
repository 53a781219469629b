/*
 * Returns false, so touches on the splash progress bar are not used up here and go on to the bar's
 * own handling.
 */
package com.obvanex.appcloud.core.appui;

import android.view.MotionEvent;
import android.view.View;

final class SplashTouchListener implements android.view.View.OnTouchListener {
	final SplashView owner;
	
	SplashTouchListener(SplashView splashview) {
		super();
		this.owner = splashview;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		return false;
	}
	
}
