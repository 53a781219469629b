package com.obvanex.appcloud.core.appui.api;

/**
 * Moves the shared player on to the next song through playNextSong when run.
 */
final class AudioNextRunnable implements Runnable {
	final Audio_API api;

	AudioNextRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.playNextSong();
	}
}
