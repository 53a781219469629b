/*
 * Row click handler for the download list; it flips the row's checkbox and writes the new state
 * into the shared check map under the position captured at bind time.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.view.View;

final class ItemCheckToggleListener implements View.OnClickListener {
    final DownloadItemAdapter adapter;
    final ViewHolder holder;
    final int position;

    ItemCheckToggleListener(DownloadItemAdapter adapter, ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.holder.checkBox.toggle();
        DownloadManagerPanel.checkedStates.put(Integer.valueOf(this.position), Boolean.valueOf(this.holder.checkBox.isChecked()));
    }
}
