/*
 * Runnable that hands the captured song array and flag to the API player's setSongList when run;
 * the array is kept by reference.
 */
package com.obvanex.appcloud.core.appui.api;

import org.json.JSONArray;

final class AudioSetPlaylistRunnable implements Runnable {
	final Audio_API api;
	final JSONArray songs;
	final boolean flag;

	/**
	 * Unlike the add-playlist runnable, the caller chooses the flag passed to setSongList.
	 */
	AudioSetPlaylistRunnable(Audio_API api, JSONArray songs, boolean flag) {
		this.api = api;
		this.songs = songs;
		this.flag = flag;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.setSongList(this.songs, this.flag);
	}
}
