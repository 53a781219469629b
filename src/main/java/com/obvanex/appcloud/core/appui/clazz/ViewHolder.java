/*
 * Groups the widgets of one row with the DownloadManagerPanel that owns it; only owner is set at
 * construction, and the widget fields stay null until assigned.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {
    TextView title;
    TextView description;
    LinearLayout layout;
    CheckBox checkBox;
    ProgressBar progressBar;
    Button button;
    final DownloadManagerPanel owner;
    
    ViewHolder(DownloadManagerPanel downmanager) {
        owner = downmanager;
    }
}
