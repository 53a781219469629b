package com.obvanex.appcloud.core.appui.api;

final class AudioSongInfoRunnable implements Runnable {
	final Audio_API api;
	final String title;
	final String artist;
	final String album;
	final String coverUrl;
	final String songUrl;

	/**
	 * Arguments map in order to title, artist, album, cover URL and song URL; swapping them
	 * mislabels the track.
	 */
	AudioSongInfoRunnable(Audio_API api, String str, String str2, String str3,
			String str4, String str5) {
		this.api = api;
		this.title = str;
		this.artist = str2;
		this.album = str3;
		this.coverUrl = str4;
		this.songUrl = str5;
	}

	@Override
	public final void run() {
		this.api.audioPlayer.updateSongInfo(this.title, this.artist, this.album, this.coverUrl,
				this.songUrl);
	}
}
