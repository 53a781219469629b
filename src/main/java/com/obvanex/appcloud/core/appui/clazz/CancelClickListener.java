/*
 * Click handler for the download panel's cancel button; it only flips the owning panel's edit mode
 * and removes nothing.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final DownloadManagerPanel owner;

    CancelClickListener(DownloadManagerPanel downloadManagerPanel) {
        this.owner = downloadManagerPanel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.owner.toggleEditMode();
    }
}
