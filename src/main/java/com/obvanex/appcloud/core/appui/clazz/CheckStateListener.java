/*
 * Records a download row's checkbox state on every toggle by writing it into
 * DownloadManagerPanel's static checkedStates map, keyed by the row position fixed at
 * construction.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.widget.CompoundButton;

final class CheckStateListener implements CompoundButton.OnCheckedChangeListener {
    final DownloadItemAdapter owner;
    final int position;

    CheckStateListener(DownloadItemAdapter adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DownloadManagerPanel.checkedStates.put(position, isChecked);
    }
}
