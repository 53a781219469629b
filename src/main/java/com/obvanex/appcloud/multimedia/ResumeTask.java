/*
 * Restarts a paused player on a background thread, holding ready false while start runs, then
 * broadcasts the playing status.
 */
package com.obvanex.appcloud.multimedia;

final class ResumeTask implements Runnable {
    final AudioPlayer player;

    ResumeTask(AudioPlayer player) {
      this.player = player;
    }

    @Override
    public final void run() {
      this.player.ready = false;
      this.player.mediaPlayer.start();
      this.player.ready = true;
      player.sendStatusBroadcast(0, AudioPlayer.STATE_PLAYING);
    }
  }
