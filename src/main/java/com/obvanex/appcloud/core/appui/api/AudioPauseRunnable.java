/*
 * Pauses the shared audio player of the captured Audio_API when run.
 */
package com.obvanex.appcloud.core.appui.api;

final class AudioPauseRunnable implements Runnable {
	final Audio_API api;

	AudioPauseRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.pause();
	}
}
