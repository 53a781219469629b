/*
 * Snapshot of five track strings taken at construction. run passes them, nulls included, to
 * updateSongInfo on the API's audioPlayer, so the player gets the values as they were when the
 * runnable was built.
 */
package com.obvanex.appcloud.core.appui.api;

final class AudioSongInfoRunnable implements Runnable {
	final Audio_API api;
	final String songName;
	final String artistName;
	final String songDes;
	final String songUrl;
	final String coverUrl;

	/**
	 * Arguments keep the order of setSongInfo: song name, artist name, description, song URL and
	 * cover URL; swapping them mislabels the track.
	 */
	AudioSongInfoRunnable(Audio_API api, String songName, String artistName, String songDes,
			String songUrl, String coverUrl) {
		this.api = api;
		this.songName = songName;
		this.artistName = artistName;
		this.songDes = songDes;
		this.songUrl = songUrl;
		this.coverUrl = coverUrl;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.updateSongInfo(this.songName, this.artistName, this.songDes, this.songUrl,
				this.coverUrl);
	}
}
