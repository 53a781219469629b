/*
 * Wraps refreshVisibility on the API's audioPlayer so the refresh can be posted and run later.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Refreshes the player's visibility and takes no parameters.
 */
final class AudioRedisplayRunnable implements Runnable {
	final Audio_API api;

	AudioRedisplayRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.refreshVisibility();
	}
}
