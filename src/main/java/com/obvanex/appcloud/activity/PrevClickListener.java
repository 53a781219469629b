/*
 * Steps playback back to the previous playlist item, wrapping from the first item to the last,
 * after stopping the progress timer.
 */
package com.obvanex.appcloud.activity;

import android.view.View;

final class PrevClickListener implements View.OnClickListener {
	final VideoPlayerActivity owner;
	
	PrevClickListener(VideoPlayerActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		if (owner.progressTimer != null) {
			owner.progressTimer.cancel();
			owner.progressTimer = null;
			owner.isPrepared = false;
		}
		// With 5 items, index 0 becomes 5 and then 4, the last item. An empty list ends at -1.
		if (owner.currentIndex == 0)
			owner.currentIndex = owner.playList.size();
		owner.currentIndex = -1 + owner.currentIndex;
		owner.savedPosition = -1;
		owner.gallery.setSelection(owner.currentIndex);
		owner.galleryAdapter.notifyDataSetChanged();
		owner.playIndex(owner.currentIndex);
	}
}
