/*
 * Stops the shared audio player of the captured Audio_API when run.
 */
package com.obvanex.appcloud.core.appui.api;

final class AudioStopRunnable implements Runnable {
	final Audio_API api;

	AudioStopRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.stop();
	}
}
