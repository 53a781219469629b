package com.obvanex.appcloud.core.appui.clazz;

import android.widget.CompoundButton;

final class CheckStateListener implements CompoundButton.OnCheckedChangeListener {
    final DownloadItemAdapter owner;
    final int position;

    CheckStateListener(DownloadItemAdapter downloaditemadapter, int i) {
        owner = downloaditemadapter;
        position = i;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        DownloadManagerPanel.checkedStates.put(position, flag);
    }
}
