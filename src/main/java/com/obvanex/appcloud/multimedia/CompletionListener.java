/*
 * When a track ends, marks the player stopped, broadcasts that status and moves to the next song
 * according to playMode.
 */
package com.obvanex.appcloud.multimedia;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayer player;

    CompletionListener(AudioPlayer player) {
      this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
      this.player.state = AudioPlayer.STATE_STOPPED;
      player.sendStatusBroadcast(0, AudioPlayer.STATE_STOPPED);
      // Because the state is now STOPPED, isActive is false, so SINGLE mode really does restart
      // the same song.
      this.player.playNext();
    }
  }
