/*
 * Controls one shared static MediaPlayer: seekTo, reset and pause each start their task on a new
 * thread only while idle is true, clearing idle first so that a second call is ignored until idle
 * is set back.
 */
package com.obvanex.appcloud.multimedia;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

public final class MvPlayer {
	static MediaPlayer mediaPlayer;

	static volatile boolean idle = true;

	static Handler handler;

	public static void seekTo(int msec) {
		if (idle) {
			idle = false;
			new Thread(new MvSeekTask(msec)).start();
		}
	}

	public static void setHandler(Handler h) {
		handler = h;
	}

	public static boolean isIdle() {
		return idle;
	}

	public static MediaPlayer getMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			idle = true;
		}
		return mediaPlayer;
	}

	public static void reset() {
		if (idle) {
			idle = false;
			new Thread(new ResetTask()).start();
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 11;
				// Sends what 11 five seconds after the reset thread starts; ResetTask sends what
				// 10 once its reset is done.
				handler.sendMessageDelayed(msg, 5000);
			}
		}
	}

	public static void pause() {
		if (idle) {
			idle = false;
			new Thread(new MvPauseTask()).start();
		}
	}

	public static void start() {
		if (idle && mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	public static void stop() {
		idle = false;
		new Thread(new MvReleaseTask()).start();
	}

}
