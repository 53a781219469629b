package com.obvanex.appcloud.core.appui;

import android.view.View;

import com.obvanex.appcloud.multimedia.AudioPlayer;

final class StopClickListener implements View.OnClickListener {
	
	final AudioPanel owner;
	
	StopClickListener(AudioPanel owner) { this.owner = owner; }
	
	@Override
	public final void onClick(View v) {
		AudioPlayer.errorCount = 0;
		owner.playerManager.playPrevious();
	}
}
