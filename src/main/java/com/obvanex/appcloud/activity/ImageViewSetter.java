/*
 * Implements LoadListener so that a finished image download is shown in an ImageView: onLoaded
 * casts the result to a Bitmap and sets it on the view it is given.
 */
package com.obvanex.appcloud.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvanex.appcloud.download.LoadListener;

/**
 * 下载完图片后，将图片加载到图片查看器中显示
 */
final class ImageViewSetter implements LoadListener {
	final PictureViewerActivity activity;

	final String url;

	ImageViewSetter(PictureViewerActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onLoaded(Object result, Object view) {
		ImageView imageView = (ImageView) view;
		// No image is set when the result, the stored url or the view is null, so the view keeps
		// whatever it showed before.
		if (result != null && this.url != null) {
			Bitmap bitmap = (Bitmap) result;
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
