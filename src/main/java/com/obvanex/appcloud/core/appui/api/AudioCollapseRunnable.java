/*
 * Reads api.audioPlayer at run time, so it acts on whichever player the API holds then.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Collapses the player panel when run and takes no parameters.
 */
final class AudioCollapseRunnable implements Runnable {
	final Audio_API api;

	AudioCollapseRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.collapsePanel();
	}
}
