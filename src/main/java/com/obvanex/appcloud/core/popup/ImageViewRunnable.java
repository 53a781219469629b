/*
 * Runs on the UI thread to set the bitmap as the ImageView's drawable, built with the activity's
 * resources so it is scaled for the screen density.
 */
package com.obvanex.appcloud.core.popup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class ImageViewRunnable implements Runnable {
	ImageViewCallback parent;
	ImageView imageView;
	Bitmap bitmap;

	public ImageViewRunnable(ImageViewCallback parent, ImageView imageView,
			Bitmap bitmap) {
		this.parent = parent;
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		imageView.setImageDrawable(new BitmapDrawable(parent.holder.activity.getResources(),bitmap));

	}
}
