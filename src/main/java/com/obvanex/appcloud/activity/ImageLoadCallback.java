/*
 * Puts a loaded thumbnail on the gallery ImageView tagged with the same item, if that view is
 * still found.
 */
package com.obvanex.appcloud.activity;

import android.graphics.Bitmap;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obvanex.appcloud.download.LoadListener;

final class ImageLoadCallback implements LoadListener {
	final PlaylistAdapter adapter;
	
	ImageLoadCallback(PlaylistAdapter playlistAdapter) {
		adapter = playlistAdapter;
	}
	
	@Override
	public final void onLoaded(Object result, Object tag) {
		if (result != null) {
			Bitmap bitmap = (Bitmap) result;
			// PlaylistAdapter tags each view with its item, so a recycled view now showing another
			// item is not found and is skipped.
			ImageView imageview = (ImageView) adapter.owner.gallery.findViewWithTag(tag);
			if (imageview != null) {
				// The size matches the one getView sets.
				imageview.setLayoutParams(new Gallery.LayoutParams(adapter.owner.largeSizePx, adapter.owner.smallSizePx));
				imageview.setImageBitmap(bitmap);
			}
		}
	}
}
