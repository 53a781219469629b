/*
 * Runs the action picked for one button in a download list row, with the action code and Song
 * fixed at construction. Code 0 dispatches the song's stream URL with its cover as target, then
 * adds the song to the play list and plays position 0. Codes 1 and 3 start a download, code 2
 * cancels the song's download task if one exists, and any other code does nothing.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.view.View;

import com.obvanex.appcloud.activity.DownloadMgrService;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;
import com.obvanex.appcloud.download.DownloadTask;
import com.obvanex.appcloud.multimedia.PlayListManager;

final class ItemActionListener implements android.view.View.OnClickListener {
    final DownloadItemAdapter owner;
    final int action;
    final Song item;

    ItemActionListener(DownloadItemAdapter adapter, int status, Song song) {
        owner = adapter;
        action = status;
        item = song;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            default: {
                return;
            }
            case 0: {
                String link = item.getStreamUrl();
                String target = item.getCover();
                if (link != null) {
                    owner.owner.activity.appHelper.dispatch(link, target);
                }
                // Only code 0 leaves the switch by break, so only it reaches the play list lines
                // below; they run even when the link is null.
                break;
            }
            case 1: {
                owner.owner.activity.uiController.download.download(item, false);
                return;
            }
            case 2: {
                DownloadTask downloadtask = DownloadMgrService.findTask(item);
                if (downloadtask != null) {
                    DownloadMgrService.cancelTask(downloadtask);
                    return;
                }
                return;
            }
            case 3: {
                owner.owner.activity.uiController.download.download(item, false);
                return;
            }
        }
        PlayListManager.getInstance().addItem(item, true);
        owner.owner.activity.uiController.audio.playPos(0);
    }
}
