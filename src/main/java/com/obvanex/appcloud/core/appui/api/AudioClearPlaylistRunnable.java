/*
 * Runnable that calls clearPlaylist on the API's audioPlayer when run, leaving the timing of the
 * clear to whoever executes it.
 */
package com.obvanex.appcloud.core.appui.api;

final class AudioClearPlaylistRunnable implements Runnable {
	final Audio_API api;
	final boolean global;

	AudioClearPlaylistRunnable(Audio_API api) {
		this.api = api;
		// Always true, so this runnable always clears the current list.
		this.global = true;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.clearPlaylist(this.global);
	}
}
