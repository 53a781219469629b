package com.obvanex.appcloud.activity;

import android.graphics.Bitmap;
import android.util.Log;

import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.core.appui.beans.PlayListItem;

final class CacheBitmapTask implements Runnable {
	final PlaylistAdapter adapter;
	final PlayListItem item;
	final Bitmap bitmap;

	CacheBitmapTask(PlaylistAdapter playlistAdapter) {
		adapter = playlistAdapter;
		item = playlistAdapter.currentItem;
		bitmap = playlistAdapter.currentBitmap;
	}

	@Override
	public final void run() {
		// Uses the item and bitmap taken from the adapter when the task was made. The key combines
		// the subtitle with both pixel sizes.
		BitmapCache.getInstance(adapter.owner.context).put(BitmapCache.sizedKey(item.getSubtitle(), adapter.owner.largeSizePx, adapter.owner.smallSizePx), bitmap);
		Log.v("VideoPlayActivity put bitmap", "put bitmap");
	}
}
