package com.obvanex.appcloud.core.appui.api;

final class AudioClearPlaylistRunnable implements Runnable {
	final Audio_API api;
	final boolean enabled;

	AudioClearPlaylistRunnable(Audio_API api) {
		this.api = api;
		// Always true, so this runnable only ever enables the player.
		this.enabled = true;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.setPlayerEnabled(this.enabled);
	}
}
