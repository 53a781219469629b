package com.obvanex.appcloud.core.appui.api;

/**
 * Refreshes the player's visibility and takes no parameters.
 */
final class AudioToggleRunnable implements Runnable {
	final Audio_API api;

	AudioToggleRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.refreshVisibility();
	}
}
