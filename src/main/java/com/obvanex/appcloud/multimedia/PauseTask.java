/*
 * Runs on a background thread started by AudioPlayer.pause: it pauses the player, leaves ready
 * true and broadcasts the paused status.
 */
package com.obvanex.appcloud.multimedia;

final class PauseTask implements Runnable {
    final AudioPlayer player;

    PauseTask(AudioPlayer player) {
      this.player = player;
    }

    @Override
    public final void run() {
      this.player.ready = false;
      this.player.ready = true;
      this.player.mediaPlayer.pause();
      player.sendStatusBroadcast(0, AudioPlayer.STATE_PAUSED);
    }
  }
