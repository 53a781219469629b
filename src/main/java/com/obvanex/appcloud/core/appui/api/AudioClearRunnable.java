package com.obvanex.appcloud.core.appui.api;

/**
 * Switches the player's play mode through playNextSong when run.
 */
final class AudioClearRunnable implements Runnable {
	final Audio_API api;

	AudioClearRunnable(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.playNextSong();
	}
}
