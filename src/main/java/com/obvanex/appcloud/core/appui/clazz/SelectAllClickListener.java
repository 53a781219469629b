/*
 * Select-all handler for the download panel. After a click, every entry in the shared check map is
 * set to the select-all box's new state, and the list is rebound so the rows show it.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.view.View;

import java.util.Map;

final class SelectAllClickListener implements View.OnClickListener {
    final DownloadManagerPanel owner;

    SelectAllClickListener(DownloadManagerPanel downloadManagerPanel) {
        this.owner = downloadManagerPanel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (this.owner.selectAllBox.isChecked()) {
            // Only positions already in the map change; refreshList fills one entry per song in
            // edit mode, so every row is covered.
            for (Map.Entry<Integer, Boolean> entry : DownloadManagerPanel.checkedStates.entrySet()) {
                entry.setValue(true);
                this.owner.adapter.notifyDataSetChanged();
            }
            return;
        }
        for (Map.Entry<Integer, Boolean> entry2 : DownloadManagerPanel.checkedStates.entrySet()) {
            entry2.setValue(false);
            this.owner.adapter.notifyDataSetChanged();
        }
    }
}
