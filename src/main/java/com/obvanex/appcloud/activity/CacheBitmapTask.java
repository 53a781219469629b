package com.obvanex.appcloud.activity;

import android.util.Log;

import com.obvanex.appcloud.bridge.BitmapCache;

final class CacheBitmapTask implements Runnable {
	final PlaylistAdapter adapter;

	CacheBitmapTask(PlaylistAdapter playlistAdapter) {
		adapter = playlistAdapter;
	}

	@Override
	public final void run() {
		// Reads the adapter's fields when the thread runs. The key combines the subtitle with both
		// pixel sizes.
		BitmapCache.getInstance(adapter.owner.context).put(BitmapCache.sizedKey(adapter.currentItem.getSubtitle(), adapter.owner.largeSizePx, adapter.owner.smallSizePx), adapter.currentBitmap);
		Log.v("VideoPlayActivity put bitmap", "put bitmap");
	}
}
