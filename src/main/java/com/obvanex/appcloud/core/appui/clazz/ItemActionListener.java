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

    ItemActionListener(DownloadItemAdapter downloaditemadapter, int i, Song song) {
        owner = downloaditemadapter;
        action = i;
        item = song;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            default: {
                return;
            }
            case 0: {
                String link = item.getLinkUrl();
                String thumbnail = item.getLinkTarget();
                if (link != null) {
                    owner.panel.activity.appHelper.openUrl(link, thumbnail);
                }
                break;
            }
            case 1: {
                owner.panel.activity.uiController.download.download(item, false);
                return;
            }
            case 2: {
                DownloadMgrService downloadmgrservice = owner.panel.service;
                DownloadTask downloadtask = DownloadMgrService.findTask(item);
                if (downloadtask != null) {
                    DownloadMgrService downloadmgrservice1 = owner.panel.service;
                    DownloadMgrService.handleTask(downloadtask);
                    return;
                }
                return;
            }
            case 3: {
                owner.panel.activity.uiController.download.download(item, false);
                return;
            }
        }
        PlayListManager.getInstance().addSong(item, true);
        owner.panel.activity.uiController.audio.playPos(0);
    }
}
