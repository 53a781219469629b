/*
 * Releases the player on a background thread. It stops and broadcasts only when the state is past
 * STOPPED, then resets, releases and nulls the player, so the next playUrl creates a new one.
 */
package com.obvanex.appcloud.multimedia;

final class ReleaseTask implements Runnable {
    final AudioPlayer player;

    ReleaseTask(AudioPlayer player) {
      this.player = player;
    }

    @Override
    public final void run() {
      if (this.player.getState() > AudioPlayer.STATE_STOPPED) {
        try {
          this.player.mediaPlayer.stop();
          this.player.state = AudioPlayer.STATE_STOPPED;
          player.sendStatusBroadcast(0, AudioPlayer.STATE_STOPPED);
        } catch (IllegalStateException ex) {
        }
      }
      this.player.mediaPlayer.reset();
      this.player.mediaPlayer.release();
      this.player.mediaPlayer = null;
    }
  }
