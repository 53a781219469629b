/*
 * Download manager screen built from one inflated layout: a list of songs from the download
 * service, plus select-all, confirm and cancel controls that are shown only in edit mode. Entering
 * edit mode sets the service's paused flag and resets the shared check map, so every row starts
 * unchecked. Its handler lets other code post a full refresh (what 0) or a single-row update (what
 * 1, with arg1 as the position). attachView and detachView put the view into the main layout's
 * middle slot and take it out again.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.DownloadMgrService;
import com.obvanex.appcloud.core.layout.BrowserLayout;
import com.obvanex.appmill_s239.R;

import java.util.HashMap;
import java.util.List;

public final class DownloadManagerPanel extends ActivityComponent {
    DownloadItemAdapter adapter;
    /**
     * Replaced wholesale from the service by refreshList; null until the first refresh.
     */
    List downloadItems = null;
    volatile boolean editMode = false;
    private Button enterButton;
    LayoutInflater inflater;
    ListView listView;
    private Button cancelButton;
    DownloadMgrService service = null;
    CheckBox selectAllBox;
    private Handler handler = new DownloadPanelHandler(this);
    /**
     * Static, so the check marks are shared by every panel instance and outlive any one of them;
     * keys are list positions, not song ids.
     */
    static HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private View rootView;

    public DownloadManagerPanel(AppcloudActivity activity, DownloadMgrService service) {
        super(activity);
        this.service = service;
        this.inflater = LayoutInflater.from(activity);
        this.rootView = this.inflater.inflate(R.layout.downloader_layout, null);
        this.listView = (ListView) this.rootView.findViewById(R.id.listview);
        this.selectAllBox = (CheckBox) this.rootView.findViewById(R.id.cb_select_all);
        this.enterButton = (Button) this.rootView.findViewById(R.id.btn_enter);
        this.cancelButton = (Button) this.rootView.findViewById(R.id.btn_cancel);
        this.adapter = new DownloadItemAdapter(this);
        // editMode is still false here, so this only loads the list and notifies the adapter
        // before the adapter is attached.
        refreshList();
        this.selectAllBox.setOnClickListener(new SelectAllClickListener(this));
        this.enterButton.setOnClickListener(new EnterClickListener(this));
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        this.listView.setAdapter(this.adapter);
    }

    final void refreshList() {
        this.downloadItems = this.service.getSongList();
        // Every position goes back to false, so marks cannot carry over to songs that moved to
        // other positions after a refresh.
        if (this.editMode) {
            this.selectAllBox.setChecked(false);
            checkedStates.clear();
            for (int i = 0; i < this.downloadItems.size(); i++) {
                checkedStates.put(Integer.valueOf(i), false);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    final void toggleEditMode() {
        this.editMode = !this.editMode;
        // The service's paused flag follows edit mode.
        this.service.setPaused(this.editMode);
        // The refresh runs after the flag flips, so the check map is rebuilt for the new mode and
        // rows show or hide their checkbox column.
        refreshList();
        if (this.editMode) {
            this.cancelButton.setVisibility(View.VISIBLE);
            this.enterButton.setVisibility(View.VISIBLE);
            this.selectAllBox.setVisibility(View.VISIBLE);
            return;
        }
        this.cancelButton.setVisibility(View.GONE);
        this.enterButton.setVisibility(View.GONE);
        this.selectAllBox.setVisibility(View.GONE);
    }

    public final void requestToggleEditMode() {
        toggleEditMode();
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final void attachView() {
        this.activity.mainLayout.addToSlot(BrowserLayout.middleTag, -1, this.rootView);
    }

    public final void detachView() {
        // Pending refresh and row-update messages are dropped before the handler reference is
        // cleared; getHandler returns null after this.
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
        this.handler = null;
        this.activity.mainLayout.removeFromSlot(BrowserLayout.middleTag, this.rootView);
    }
}
