package com.obvanex.appcloud.core.appui.api;

final class AudioReleaseRunnable implements Runnable {
	final Audio_API api;
	final boolean enabled;

	AudioReleaseRunnable(Audio_API api) {
		this.api = api;
		// Always true, so this runnable only ever enables the player.
		this.enabled = true;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.clearPlaylist(this.enabled);
	}
}
