package com.obvanex.appcloud.core.appui.api;

/**
 * Skips the shared player forward through restart when run.
 */
final class AudioStopRunnable implements Runnable {
	final Audio_API api;

	AudioStopRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.restart();
	}
}
