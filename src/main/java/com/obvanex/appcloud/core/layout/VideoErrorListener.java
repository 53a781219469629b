/*
 * Leaves fullscreen video mode on any playback error, then returns false to report the error as
 * not handled.
 */
package com.obvanex.appcloud.core.layout;

import android.media.MediaPlayer;

/**
 * 视频播放异常监听。
 * 
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final FullscreenVideoClient owner;

	VideoErrorListener(FullscreenVideoClient client) {
		this.owner = client;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		this.owner.exitFullscreen();
		return false;
	}
}
