/*
 * Fires 15 seconds after AudioPlayer.scheduleTimeout. If ready is still false, meaning an
 * operation never gave up its claim, it skips to the next song, and it always clears resetTimer.
 */
package com.obvanex.appcloud.multimedia;

import android.util.Log;

import java.util.TimerTask;

final class PlayTimeoutTask extends TimerTask {
    final AudioPlayer player;

    PlayTimeoutTask(AudioPlayer player) {
      this.player = player;
    }

    @Override
    public final void run() {
      if (!this.player.ready) {
        Log.v("AudioPlayerNew", "play error: timer XXXXXXX");
        this.player.playNext();
      } // end if
      this.player.resetTimer = null;
    }
  }
