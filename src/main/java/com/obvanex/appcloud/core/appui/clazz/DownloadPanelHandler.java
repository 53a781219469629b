/*
 * Handler for the download panel. For what 0 it runs a full list refresh; for what 1, outside edit
 * mode, it rebinds in place the single visible row at position arg1.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class DownloadPanelHandler extends Handler {
    final DownloadManagerPanel owner;

    DownloadPanelHandler(DownloadManagerPanel downloadManagerPanel) {
        this.owner = downloadManagerPanel;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.owner.refreshList();
                return;
            case 1:
                if (!this.owner.editMode) {
                    int position = msg.arg1;
                    // The position becomes a child index of the ListView, which holds only visible
                    // rows; e.g. position 7 with first visible 5 is child 2. Rows above the screen
                    // give a negative index and rows below give a null child, and both are
                    // skipped.
                    if (position - this.owner.listView.getFirstVisiblePosition() >= 0) {
                        View view = this.owner.listView.getChildAt(position - this.owner.listView.getFirstVisiblePosition());
                        if (view != null) {
                            // rebind the visible row with the data of the updated item
                            this.owner.listView.getAdapter().getView(position, view, this.owner.listView);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
