/*
 * Runnable that holds a song and a boolean flag and hands both to the owner's download manager
 * service addSong when run, so queuing can be deferred to another thread.
 */
package com.obvanex.appcloud.core.appui.api;

import com.obvanex.appcloud.core.appui.clazz.lyric.Song;

final class DownloadQueueTask implements Runnable {

	DownloadQueueTask(final Download_API owner, final Song song, final boolean flag) {
		this.owner = owner;
		this.song = song;
		this.flag = flag;
	}

	public final void run() {
		this.owner.mDownloadMgrService.addSong(this.song, this.flag);
	}

	final Download_API owner;
	final Song song;
	final boolean flag;
}
