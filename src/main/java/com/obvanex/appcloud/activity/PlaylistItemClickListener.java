/*
 * Handles a tap on a gallery item: stops the progress timer, makes the tapped position current,
 * clears savedPosition, highlights the tapped view and plays that position.
 */
package com.obvanex.appcloud.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
	final VideoPlayerActivity owner;
	
	PlaylistItemClickListener(VideoPlayerActivity activity) {
		owner = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
		if (owner.progressTimer != null) {
			owner.progressTimer.cancel();
			owner.progressTimer = null;
			// Clearing isPrepared makes progress updates and the touch listeners ignore events
			// until it is set again.
			owner.isPrepared = false;
		}
		owner.currentIndex = position;
		owner.savedPosition = -1;
		((ImageView) view).setBackgroundColor(-6237897);
		owner.galleryAdapter.notifyDataSetChanged();
		owner.playIndex(position);
	}
}
