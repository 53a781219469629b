/*
 * Shows how much of a remote stream has buffered as the seek bar's secondary progress; local
 * playback is skipped.
 */
package com.obvanex.appcloud.activity;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final VideoPlayerActivity owner;

	BufferingListener(VideoPlayerActivity activity) {
		owner = activity;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
		if (!owner.isLocal) {
			// For example, a max of 200000 at 25 percent gives 50000.
			int progress = Math.round((float) owner.seekBar.getMax() * (float) percent / 100F);
			owner.seekBar.setSecondaryProgress(progress);
		}
	}
}
