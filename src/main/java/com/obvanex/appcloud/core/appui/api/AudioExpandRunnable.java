/*
 * Defers expandPanel on the API's audioPlayer until some thread executes this runnable.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Expands the player panel when run and takes no parameters.
 */
final class AudioExpandRunnable implements Runnable {
	final Audio_API api;

	AudioExpandRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.expandPanel();
	}
}
