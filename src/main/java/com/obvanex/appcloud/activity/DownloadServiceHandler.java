/*
 * On message 0, unless the service is paused, finds the song from obj in the static song list and
 * shows a notification for its index. It then forwards message 1 with that index to owner.handler
 * when a handler is set.
 */
package com.obvanex.appcloud.activity;

import android.os.Handler;
import android.os.Message;

import com.obvanex.appcloud.core.appui.clazz.lyric.Song;

final class DownloadServiceHandler extends Handler {
	final DownloadMgrService owner;
	
	DownloadServiceHandler(DownloadMgrService service) {
		owner = service;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			if (!owner.isPaused()) {
				Song song = (Song) message.obj;
				int index = DownloadMgrService.songList.indexOf(song);
				// A song that is not in the list gives -1 and is dropped without a notification.
				if (index >= 0) {
					DownloadMgrService.showNotification(owner, index);
					if (owner.handler != null) {
						Message reply = owner.handler
								.obtainMessage(1, index, 0);
						owner.handler.sendMessage(reply);
					}
				}
			}
			break;
		}
	}
}
