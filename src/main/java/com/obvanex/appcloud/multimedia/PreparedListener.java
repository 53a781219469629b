/*
 * Runs when the player has finished preparing: it records and broadcasts the duration, starts
 * playback, broadcasts the playing status and resets the error count.
 */
package com.obvanex.appcloud.multimedia;

import android.media.MediaPlayer;
import android.util.Log;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioPlayer player;

    PreparedListener(AudioPlayer player) {
      this.player = player;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
    	try {
    		this.player.duration = mediaPlayer.getDuration();
    	} catch (Exception ex) {
    		Log.v(this.player.TAG, "get mediaPlayer duration error.");
    		// If the duration cannot be read, a fallback of 300000 ms (five minutes) is used, so
    		// progress and percentage maths still have a positive divisor.
    		this.player.duration = 300 * 1000;
    	}
    	player.sendStatusBroadcast(1, this.player.duration);

    	this.player.state = AudioPlayer.STATE_PLAYING;
    	mediaPlayer.start();
    	player.sendStatusBroadcast(0, AudioPlayer.STATE_PLAYING);
    	AudioPlayer.errorCount = 0; // reset error count
     }
  }
