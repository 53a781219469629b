/*
 * Runnable passing the captured song array and a fixed true flag to removeSongs; run never reads
 * the stored api field.
 */
package com.obvanex.appcloud.core.appui.api;

import com.obvanex.appcloud.multimedia.PlayListManager;

import org.json.JSONArray;

final class AudioRemovePlaylistRunnable implements Runnable {
	final Audio_API api;
	final JSONArray songs;
	final boolean flag;

	AudioRemovePlaylistRunnable(Audio_API api, JSONArray songs) {
		this.api = api;
		this.songs = songs;
		// Always true; removal goes through the PlayListManager singleton, not the API's player.
		this.flag = true;
	}

	@Override
	public final void run() {
		PlayListManager.getInstance().removeSongs(this.songs, this.flag);
	}
}
