/*
 * Performs the seek off the caller's thread, then gives back the ready claim that
 * AudioPlayer.seekTo took before starting it.
 */
package com.obvanex.appcloud.multimedia;

final class SeekTask implements Runnable {
    final AudioPlayer player;
    final int position;

    SeekTask(AudioPlayer player, int position) {
      this.player = player;
      this.position = position;
    }

    @Override
    public final void run() {
      this.player.mediaPlayer.seekTo(position);
      this.player.ready = true;
    }
  }
