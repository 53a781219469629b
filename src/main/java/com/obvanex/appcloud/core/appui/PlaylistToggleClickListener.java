package com.obvanex.appcloud.core.appui;

import android.view.View;

/**
 * Forwards a click to the player page, which shows or hides the playlist.
 */
final class PlaylistToggleClickListener implements View.OnClickListener {
	
	final AudioPanel owner;
	
	PlaylistToggleClickListener(AudioPanel owner) { this.owner = owner; }
	
	@Override
	public final void onClick(View v) {
		owner.activity.uiController.playerpage.showOrHidePlaylist();
	}
}
