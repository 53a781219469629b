/*
 * Lets the user scrub the video. isSeeking is true while the thumb is held, and changes during the
 * drag are ignored.
 */
package com.obvanex.appcloud.activity;

import android.widget.SeekBar;

import com.obvanex.appcloud.multimedia.MvPlayer;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VideoPlayerActivity owner;
	
	SeekBarListener(VideoPlayerActivity activity) {
		owner = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
		owner.isSeeking = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
		// The bar's progress is passed straight to seekTo, so the bar must use the player's
		// position units.
		MvPlayer.seekTo(seekbar.getProgress());
		owner.isSeeking = false;
	}
}
