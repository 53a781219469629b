/*
 * Receives a loaded bitmap with its target ImageView and, when both are non-null, posts an
 * ImageViewRunnable to the helper activity's UI thread to display it.
 */
package com.obvanex.appcloud.core.popup;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvanex.appcloud.download.LoadListener;

class ImageViewCallback implements LoadListener {
	PopupWindowHelper holder;
	ImageViewCallback(PopupWindowHelper holder){
		this.holder = holder;
	}
	@Override
	public void onLoaded(Object originObj, Object container) {
		final ImageView imageView = (ImageView)container;
		if (originObj != null) {
			final Bitmap bitmap = (Bitmap) originObj;
			if (imageView != null) {
				holder.activity.runOnUiThread(new ImageViewRunnable(this,imageView, bitmap));
			}
		}
	}
}
