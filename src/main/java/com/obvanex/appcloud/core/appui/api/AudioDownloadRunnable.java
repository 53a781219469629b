/*
 * The song array is stored by reference, so edits made to it before run are what downloadSongs
 * receives.
 */
package com.obvanex.appcloud.core.appui.api;

import org.json.JSONArray;

/**
 * Hands the captured song array to the player's downloadSongs.
 */
final class AudioDownloadRunnable implements Runnable {
	final Audio_API api;
	final JSONArray songs;

	AudioDownloadRunnable(Audio_API api, JSONArray songs) {
		this.api = api;
		this.songs = songs;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.downloadSongs(this.songs);
	}
}
