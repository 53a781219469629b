/*
 * Leaves fullscreen video mode through the owning client as soon as playback completes.
 */
package com.obvanex.appcloud.core.layout;

import android.media.MediaPlayer;

/**
 * 视频播放结束监听。
 * 
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final FullscreenVideoClient owner;

	VideoCompletionListener(FullscreenVideoClient client) {
		this.owner = client;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		this.owner.exitFullscreen();
	}
}
