/*
 * Queued on the main layout by dismissCurrent to hide one popup. It stops the loading indicator
 * and dismisses the holder's window, repeating both if the window still reports showing.
 */
package com.obvanex.appcloud.core.popup;

import android.widget.PopupWindow;

final class PopupHideRunnable implements Runnable {
    final PopupWindowHelper helper;
	final PopupHolder holder;

	PopupHideRunnable(PopupWindowHelper pw, PopupHolder ph) {
		super();
		helper = pw;
	 	holder = ph;
	}

    public final void run() {
    	helper.hideLoading();
    	PopupWindow pw = holder.window;
    	pw.dismiss();
    	boolean showing = pw.isShowing();
    	if (showing) { //关闭窗口
    		helper.hideLoading();
    		pw.dismiss();
    	}
    	PopupWindowHelper.popupHolders.remove(holder);
    }
}
