/*
 * Supplies one ImageView per recommended item for the video player's gallery, sized largeSizePx by
 * smallSizePx and stretched to fit. getView highlights the view at owner.currentIndex. When the
 * item's subtitle contains "//", getView looks it up in BitmapCache and shows the cropped cached
 * bitmap, or a default image. When the bitmap is missing or the manifest cache no longer marks it
 * valid, an ImageLoadTask fetches it, and ImageLoadCallback puts the result on the view that still
 * carries the item as its tag.
 */
package com.obvanex.appcloud.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obvanex.appcloud.core.appui.beans.PlayListItem;
import com.obvanex.appcloud.download.ImageLoadTask;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.ManifestCache;
import com.obvanex.appmill_s239.R;

import java.util.List;

/**
 * Gallery adapter over owner.recommendItems. The constructor overwrites the owner's playerContext and
 * list.
 */
final class PlaylistAdapter extends BaseAdapter {
	final VideoPlayerActivity owner;
	/**
	 * Item of the latest getView call. CacheBitmapTask copies it in its constructor, so each task
	 * keeps the item of the call that created it.
	 */
	PlayListItem currentItem;
	Bitmap currentBitmap;
	
	public PlaylistAdapter(VideoPlayerActivity activity, Context context, List list) {
		super();
		currentItem = null;
		currentBitmap = null;
		owner = activity;
		owner.playerContext = context;
		owner.recommendItems = list;
	}

	@Override
	public final int getCount() {
		return owner.recommendItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return owner.recommendItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every position reports id 0.
		return 0L;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewgroup) {
		Bitmap bitmap = null;
		ImageView imageview;
		if (view == null)
			imageview = new ImageView(owner.playerContext);
		else
			imageview = (ImageView) view;
		// The item is also the view's tag, which is how ImageLoadCallback later finds this view.
		currentItem = (PlayListItem) owner.recommendItems.get(position);
		String thumbUrl = currentItem.getSubtitle();
		ImageLoadTask loadTask = null;
		imageview.setTag(currentItem);
		imageview.setPadding(2, 2, 2, 2);
		// Recycled views keep their old colour, so every view other than the current one is reset
		// to white.
		if (position == owner.currentIndex)
			imageview.setBackgroundColor(-6237897);
		else
			imageview.setBackgroundColor(Color.WHITE);
		// A subtitle without "//" skips both the cache and loading, so its view always shows the
		// default image.
		if (-1 != thumbUrl.indexOf("//")) {
			bitmap = BitmapCache.getInstance(owner.context).get(thumbUrl);
			int cacheStatus = ManifestCache.getInstance().getCacheStatus(thumbUrl);
			// reload unless a cached bitmap exists and is still valid
			if (bitmap == null || cacheStatus != AppConstants.CACHE_STATUS_VALID) {
				// The third argument is true only on a cache miss. A stale cached bitmap is still
				// shown below while it reloads.
				loadTask = new ImageLoadTask(owner.context, currentItem, bitmap == null, owner.largeSizePx, owner.smallSizePx, Boolean.valueOf(true), 
						new ImageLoadCallback(this));
			} else {
				loadTask = null;
			}
		}
		if (bitmap != null) {
			// The cropped bitmap is cached on a separate thread, with the currentItem and
			// currentBitmap of this call.
			currentBitmap = ImageUtil.cropCenterIfChanged(bitmap, owner.largeSizePx, owner.smallSizePx);
			(new Thread(new CacheBitmapTask(this))).start();
			imageview.setImageBitmap(currentBitmap);
		} else {
			imageview.setImageResource(R.drawable.video_default_load);
		}
		imageview.setLayoutParams(new Gallery.LayoutParams(owner.largeSizePx, owner.smallSizePx));
		imageview.setScaleType(ImageView.ScaleType.FIT_XY);
		// The load starts only after the view is set up and uses the subtitle as its single URL.
		if (loadTask != null) {
			String urls[] = new String[1];
			urls[0] = currentItem.getSubtitle();
			loadTask.execute(urls);
		}
		return imageview;
	}

}
