/*
 * After a seek finishes, checks whether the new position lies within the buffered share. If it
 * does, it ends any buffering pause, broadcasts control type 5 and marks the state playing.
 */
package com.obvanex.appcloud.multimedia;

import android.media.MediaPlayer;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final AudioPlayer player;

    SeekCompleteListener(AudioPlayer player) {
      this.player = player;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
      int position = this.player.mediaPlayer.getCurrentPosition();
      // Example: position 50000 ms with duration 200000 ms gives 25. With 30 percent buffered, 30
      // >= 25, so playback counts as ready.
      int percent = position * 100 / this.player.duration;
      if (this.player.bufferedPercent >= percent) {
        this.player.bufferingPaused = false;
        player.sendStatusBroadcast(5, 0);
        this.player.state = AudioPlayer.STATE_PLAYING;
      }
    }
  }
