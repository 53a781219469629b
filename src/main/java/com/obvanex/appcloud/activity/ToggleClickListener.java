/*
 * Switches the video player between play and pause when the view is clicked.
 */
package com.obvanex.appcloud.activity;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	final VideoPlayerActivity owner;
	
	ToggleClickListener(VideoPlayerActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		owner.togglePlayPause();
	}
}
