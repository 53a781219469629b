/*
 * On a playback error, marks the player stopped, broadcasts the status and moves to the next song.
 */
package com.obvanex.appcloud.multimedia;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    final AudioPlayer player;

    ErrorListener(AudioPlayer player) {
      this.player = player;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
      this.player.state = AudioPlayer.STATE_STOPPED;
      player.sendStatusBroadcast(0, AudioPlayer.STATE_STOPPED);
      AudioPlayer.errorCount += 1;
      // The first and second consecutive errors skip ahead; the third stops skipping until a
      // successful prepare resets the count. Returning true marks the error as handled, so the
      // completion listener is not called for it.
      if (AudioPlayer.errorCount < 3) {
        this.player.playNext();
      }
      return true;
    }
  }
