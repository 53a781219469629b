/*
 * Takes a loaded bitmap and its target LinearLayout and, when both are non-null, hands them to a
 * LinearLayoutRunnable on the activity's UI thread.
 */
package com.obvanex.appcloud.core.popup;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.obvanex.appcloud.download.LoadListener;

class LinearLayoutCallback implements LoadListener {
	PopupWindowHelper holder;
	LinearLayoutCallback(PopupWindowHelper holder){
		this.holder = holder;
	}
	@Override
	public void onLoaded(Object originObj, Object container) {
		// A container that is not a LinearLayout throws ClassCastException here, before the null
		// checks run.
		final LinearLayout linearLayout = (LinearLayout)container;
		if (originObj != null) {
			final Bitmap bitmap = (Bitmap) originObj;
			if (linearLayout != null) {
				holder.activity.runOnUiThread(new LinearLayoutRunnable(this,linearLayout, bitmap));
			}
		}
	}
}
