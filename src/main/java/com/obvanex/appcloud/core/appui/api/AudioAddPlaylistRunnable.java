/*
 * Runnable that forwards the captured song array to the API's audioPlayer.loadSongList when run;
 * the array is kept by reference, not copied.
 */
package com.obvanex.appcloud.core.appui.api;

import org.json.JSONArray;

final class AudioAddPlaylistRunnable implements Runnable {
	final Audio_API api;
	final JSONArray songs;
	final boolean flag;

	AudioAddPlaylistRunnable(Audio_API api, JSONArray songs) {
		this.api = api;
		this.songs = songs;
		// The flag is always true, so loadSongList always receives true.
		this.flag = true;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.loadSongList(this.songs, this.flag);
	}
}
