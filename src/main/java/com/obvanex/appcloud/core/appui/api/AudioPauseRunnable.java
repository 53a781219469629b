package com.obvanex.appcloud.core.appui.api;

/**
 * Moves the shared player on to the next song when run.
 */
final class AudioPauseRunnable implements Runnable {
	final Audio_API api;

	AudioPauseRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.resume();
	}
}
