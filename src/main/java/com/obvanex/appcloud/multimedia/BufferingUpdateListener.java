/*
 * Records how much of the stream is buffered. After suspend, it ends the buffering pause once the
 * play position falls within the buffered share, broadcasting control type 5 and marking the state
 * playing.
 */
package com.obvanex.appcloud.multimedia;

import android.media.MediaPlayer;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final AudioPlayer player;

    BufferingUpdateListener(AudioPlayer player) {
      this.player = player;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
      this.player.bufferedPercent = percent;
      if (this.player.duration > 0) {
        int position = this.player.mediaPlayer.getCurrentPosition();
        // Example: position 60000 ms with duration 300000 ms gives 20. With 20 percent buffered,
        // 20 < 21 holds, so playback is marked as resumed.
        int current = position * 100 / this.player.duration;
        if ((this.player.bufferingPaused) && (current < percent + 1)) {
          this.player.bufferingPaused = false;
          player.sendStatusBroadcast(5, 0);
          this.player.state = AudioPlayer.STATE_PLAYING;
        }
      }
    }
  }
