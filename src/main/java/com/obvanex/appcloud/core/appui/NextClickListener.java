/*
 * Skip-forward handler; clears the shared AudioPlayer.errorCount before playNext, so the next
 * track starts from a zero count.
 */
package com.obvanex.appcloud.core.appui;

import android.view.View;

import com.obvanex.appcloud.multimedia.AudioPlayer;

final class NextClickListener implements View.OnClickListener {
	
	final AudioPanel owner;
	
	NextClickListener(AudioPanel owner) { this.owner = owner; }
	
	@Override
	public final void onClick(View v) {
		AudioPlayer.errorCount = 0;
		owner.playerManager.playNext();
	}
}
