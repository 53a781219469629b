/*
 * Defers the restart call; the player is fetched through the API only when run.
 */
package com.obvanex.appcloud.core.appui.api;

/**
 * Resumes the shared player through restart when run.
 */
final class AudioRestartRunnable implements Runnable {
	final Audio_API api;

	AudioRestartRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.restart();
	}
}
