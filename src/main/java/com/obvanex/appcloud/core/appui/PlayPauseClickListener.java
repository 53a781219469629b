package com.obvanex.appcloud.core.appui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.obvanex.appcloud.multimedia.AudioPlayer;

/**
 * Toggles audio playback from the mini play button and swaps its icon between the audio_play and
 * audio_pause bitmaps.
 */
final class PlayPauseClickListener implements View.OnClickListener {
	
	final AudioPanel owner;
	
	PlayPauseClickListener(AudioPanel owner) { this.owner = owner; }
	
	@Override
	public final void onClick(View v) {
		// An active player is paused and the button shows the play icon.
		if (owner.playerManager.isActive()) {
            // 暂停
            owner.playerManager.pause();
            if (owner.miniPlayButton != null) {
                owner.miniPlayButton.setImageDrawable(new BitmapDrawable((Bitmap) owner.bitmapMap.get("audio_play")));
            }
        } else {
            // 开始
            if (owner.playerManager.getState()==AudioPlayer.STATE_UNSET) {
                owner.playerManager.playCurrent();
            } else if (owner.playerManager.getState()!=AudioPlayer.STATE_BUFFERING && 
                    owner.playerManager.getState()!=AudioPlayer.STATE_STOPPED) {
                owner.playerManager.resume();
                if (owner.miniPlayButton != null) {
                    owner.miniPlayButton.setImageDrawable(new BitmapDrawable((Bitmap) owner.bitmapMap.get("audio_pause")));
                }
            }
        }
	}
}
