/*
 * Plays the playlist entry that is the clicked view's tag. It selects that index in the gallery
 * and redraws the adapter so the highlight moves.
 */
package com.obvanex.appcloud.activity;

import android.view.View;

final class PlaylistClickListener implements View.OnClickListener {
	final VideoPlayerActivity owner;
	
	PlaylistClickListener(VideoPlayerActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		// A tag that is not in playList gives -1, which is passed on unchanged.
		int index = owner.playList.indexOf(view.getTag());
		owner.currentIndex = index;
		owner.gallery.setSelection(owner.currentIndex);
		owner.galleryAdapter.notifyDataSetChanged();
		owner.playIndex(index);
	}
}
