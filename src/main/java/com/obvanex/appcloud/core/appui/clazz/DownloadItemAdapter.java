/*
 * List adapter for the download manager rows, reading songs from the owning panel's download list
 * and check marks from the panel's static, position-keyed map. Each row shows a percentage and
 * progress bar computed from the song's file size and expected size, plus a button whose label
 * depends on status. The checkbox column appears only in edit mode. Click and check listeners are
 * rebuilt on every bind, so they carry the current position, status and song.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvanex.appcloud.core.appui.clazz.lyric.Song;
import com.obvanex.appmill_s239.R;

public final class DownloadItemAdapter extends BaseAdapter {
    final DownloadManagerPanel owner;

    public DownloadItemAdapter(DownloadManagerPanel downloadManagerPanel) {
        this.owner = downloadManagerPanel;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        // A null list, as before the first refresh, counts as empty.
        return this.owner.downloadItems == null ? 0 : this.owner.downloadItems.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        if (this.owner.downloadItems == null) {
            return null;
        }
        return (Song) this.owner.downloadItems.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        int visible = View.VISIBLE;
        ViewHolder holder;
        // New rows inflate the layout and cache their child views in a holder stored as the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder(this.owner);
            convertView = this.owner.inflater.inflate(R.layout.download_mgr_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.download_item_tv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.download_item_cb);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.download_progressBar1);
            holder.button = (Button) convertView.findViewById(R.id.download_btn_control);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.download_layout_checkbox);
            holder.description = (TextView) convertView.findViewById(R.id.download_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Song item = (Song) this.owner.downloadItems.get(position);
        // The percentage uses integer division after scaling by 100, e.g. 512 of 2048 bytes gives
        // 51200 / 2048 = 25; an expected size of zero leaves it at 0 rather than dividing by zero.
        long p = 0;
        if (item.getExpectedSize() != 0) {
            p = (item.getFileSize() * 100L) / item.getExpectedSize();
        }
        String percent = p + "%";
        holder.title.setText(percent);
        // The bar is scaled in raw sizes cast to int, not in percent.
        holder.progressBar.setMax((int) item.getExpectedSize());
        holder.progressBar.setProgress((int) item.getFileSize());
        int status = item.getStatus();
        // Status 0 gets the play label, 1 and 3 the resume label and 2 the cancel label; status 3
        // also appends a failure note to the percentage. Any other value leaves the button with
        // the text from the row's previous binding.
        switch (status) {
            case 0:
                holder.button.setText(R.string.download_play);
                break;
            case 1:
                holder.button.setText(R.string.download_go_on);
                break;
            case 2:
                holder.button.setText(R.string.download_cancel);
                break;
            case 3:
                holder.title.setText(percent + "(下载失败)");
                holder.button.setText(R.string.download_go_on);
                break;
        }
        holder.description.setText(item.getTitle() + "-" + item.getSongId());
        if (this.owner.editMode) {
            boolean checked = false;
            try {
                // A position missing from the map unboxes null and throws; the catch leaves the
                // box unchecked.
                checked = DownloadManagerPanel.checkedStates.get(Integer.valueOf(position)).booleanValue();
            } catch (Exception e) {
            }
            // A recycled row still holds the listener of the position it showed before.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checked);
        }
        LinearLayout linearLayout = holder.layout;
        // The checkbox column is hidden outside edit mode.
        if (!this.owner.editMode) {
            visible = View.GONE;
        }
        linearLayout.setVisibility(visible);
        // The whole row area toggles the box and records the result, so taps outside the checkbox
        // also mark the row.
        holder.layout.setOnClickListener(new ItemCheckToggleListener(this, holder, position));
        // The setChecked call above runs before this listener is attached, so binding never
        // reports a change.
        holder.checkBox.setOnCheckedChangeListener(new CheckStateListener(this, position));
        // The action listener captures the status and song seen at bind time; a later status
        // change reaches it only after a rebind.
        holder.button.setOnClickListener(new ItemActionListener(this, status, item));
        return convertView;
    }
}
