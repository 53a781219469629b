/*
 * Finishes loading the share image: hides the loading bar, stores the loaded bitmap on the api,
 * caches it under mImageUrl, then opens the share board. A null result clears the bitmap and still
 * opens the board.
 */
package com.obvanex.appcloud.core.appui.api;

import android.graphics.Bitmap;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.download.LoadListener;

final class ShareImageCallback implements LoadListener {
	final UmengShare_API api;

	ShareImageCallback(UmengShare_API api) {
		this.api = api;
	}

	@Override
	public final void onLoaded(Object result, Object args) {
		this.api.mActivity.uiController.loading_bar.hideLoadingBar();
		if (result == null) {
			this.api.shareBitmap = null;
			this.api.openShareBoard();
		} else {
			this.api.shareBitmap = (Bitmap) result;
			BitmapCache.getInstance(this.api.mActivity)
					.put(this.api.mImageUrl, this.api.shareBitmap);
			this.api.openShareBoard();
		}
	}
}
