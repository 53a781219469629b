/*
 * The state integer is captured at construction and passed on as is; no range check happens here.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Forwards the given integer to the player as its new play state.
 */
final class AudioPlayStateRunnable implements Runnable {
	final Audio_API api;
	final int state;

	AudioPlayStateRunnable(Audio_API api, int state) {
		this.api = api;
		this.state = state;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.onPlayStateChanged(this.state);
	}
}
