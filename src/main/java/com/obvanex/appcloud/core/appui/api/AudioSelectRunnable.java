/*
 * Starts playback of the song at the captured list position on the shared player when run.
 */
package com.obvanex.appcloud.core.appui.api;

final class AudioSelectRunnable implements Runnable {
	final Audio_API api;
	final int position;

	AudioSelectRunnable(Audio_API api, int position) {
		this.api = api;
		this.position = position;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.playIndex(this.position);
	}
}
