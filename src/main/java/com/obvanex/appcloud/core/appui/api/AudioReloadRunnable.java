package com.obvanex.appcloud.core.appui.api;

/**
 * Collapses the player panel when run and takes no parameters.
 */
final class AudioReloadRunnable implements Runnable {
	final Audio_API api;

	AudioReloadRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.collapsePanel();
	}
}
