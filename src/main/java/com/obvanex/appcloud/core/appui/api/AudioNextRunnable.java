package com.obvanex.appcloud.core.appui.api;

/**
 * Pauses the shared player when run and takes no arguments.
 */
final class AudioNextRunnable implements Runnable {
	final Audio_API api;

	AudioNextRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.pause();
	}
}
