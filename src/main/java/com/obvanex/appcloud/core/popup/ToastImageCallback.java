/*
 * Load callback for a toast's image: the loader passes back the loaded object and the container
 * object it was given, which ImageLoadTask supplies as its tag, and this installs the bitmap.
 */
package com.obvanex.appcloud.core.popup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.obvanex.appcloud.download.LoadListener;

/**
 * Puts the loaded bitmap behind the text as the toast's background. A null bitmap or a null
 * view leaves the TextView unchanged.
 */
class ToastImageCallback implements LoadListener {
	final ToastHandler handler;
	ToastImageCallback(ToastHandler handler) {
		this.handler = handler;
	}
	@Override
	public void onLoaded(Object originObj, Object container) {
		// container must be a TextView and a non-null originObj must be a Bitmap, or the casts
		// throw; building the drawable with the view's resources scales it for the screen density.
		final TextView textView = (TextView) container;
		if (originObj != null && textView != null) {
			textView.setBackgroundDrawable(new BitmapDrawable(textView.getResources(), (Bitmap) originObj));
		}
	}
}
