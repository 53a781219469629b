/*
 * Skip-back handler; resets AudioPlayer.errorCount to zero, then asks the player manager for the
 * previous track.
 */
package com.obvanex.appcloud.core.appui;

import android.view.View;

import com.obvanex.appcloud.multimedia.AudioPlayer;

final class PreviousClickListener implements View.OnClickListener {
	
	final AudioPanel owner;
	
	PreviousClickListener(AudioPanel owner) { this.owner = owner; }
	
	@Override
	public final void onClick(View v) {
		AudioPlayer.errorCount = 0;
		owner.playerManager.playPrevious();
	}
}
