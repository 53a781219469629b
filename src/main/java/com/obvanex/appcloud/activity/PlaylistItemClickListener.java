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
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// Stops the progress timer so it does not keep running for the previous item.
		if (owner.progressTimer != null) {
			owner.progressTimer.cancel();
			VideoPlayerActivity.access$4000(owner);
			VideoPlayerActivity.access$4100(owner);
		}
		owner.currentIndex = i;
		VideoPlayerActivity.access$4200(owner);
		((ImageView) view).setBackgroundColor(-6237897);
		owner.galleryAdapter.notifyDataSetChanged();
		VideoPlayerActivity.access$2700(owner, i);
	}
}
