/*
 * Shows the popup centred on screen with zero offsets; contentView serves only as the parent that
 * supplies the window token, not as a position anchor.
 */
package com.obvanex.appcloud.core.popup;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

class PopupShowRunnable implements Runnable {
	PopupWindowHelper holder;
	PopupWindow popupWindow;
	View contentView;

	PopupShowRunnable(PopupWindowHelper helper, PopupWindow window,
			View contentView) {
		this.holder = helper;
		this.popupWindow = window;
		this.contentView = contentView;
	}

	@Override
	public void run() {
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
	}
}
