/*
 * Handler for the confirm button. In edit mode it removes every song marked in the shared check
 * map from the download service and then leaves edit mode; outside edit mode the click just enters
 * edit mode.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.view.View;

import com.obvanex.appcloud.core.appui.clazz.lyric.Song;

import java.util.Map;

final class EnterClickListener implements View.OnClickListener {
    final DownloadManagerPanel owner;

    EnterClickListener(DownloadManagerPanel downloadManagerPanel) {
        this.owner = downloadManagerPanel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.owner.editMode) {
            int deleted = 0;
            for (Map.Entry<Integer, Boolean> entry : DownloadManagerPanel.checkedStates.entrySet()) {
                if (entry.getValue().booleanValue()) {
                    // e.g. with marks on 1 and 3, visited in that order, index 1 is read first and
                    // then 3 - 1 = 2; a failure on one entry is swallowed and the loop goes on
                    // with the next mark.
                    try {
                        // indices shift down by one for every song already removed
                        Song removeSong = (Song) this.owner.service.getSongList().get(entry.getKey().intValue() - deleted);
                        this.owner.service.removeSong(removeSong);
                        // Only a non-null song counts as removed, so a null entry does not shift
                        // later indices.
                        if (removeSong != null) {
                            deleted++;
                        }
                    } catch (IndexOutOfBoundsException e) {
                    } catch (UnsupportedOperationException e2) {
                    } catch (Exception e3) {
                    }
                }
            }
        }
        // This runs in every case, so a confirm in edit mode also exits it and refreshes the list.
        this.owner.toggleEditMode();
    }
}
