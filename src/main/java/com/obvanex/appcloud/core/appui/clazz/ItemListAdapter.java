/*
 * Adapter for side list buttons. setData builds one ButtonView per JSON entry; each button toggles
 * the sidebar when touched and reports its index to a shared listener that moves the selected
 * state to the matching button. The built views live in a static list shared by every adapter
 * instance, and each adapter remembers where its own block starts.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.dispatch.IntAction;
import com.obvanex.appcloud.core.layout.ButtonView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ItemListAdapter extends BaseAdapter {
    /**
     * Static and shared by all instances, so ItemPositionListener clears selection across every
     * adapter's buttons.
     */
    public static List items = new ArrayList();
    public static int selectedIndex = -1;
    AppcloudActivity activity;
    protected JSONArray data;
    private int first;
    /**
     * One listener instance is handed to every button this adapter builds.
     */
    public IntAction listener;

    public ItemListAdapter(AppcloudActivity activity) {
        this.activity = activity;
        this.listener = new ItemPositionListener(this);
    }

    public final void setData(JSONArray data) {
        this.data = data;
        // Each call appends to the static list and never clears it. getView indexes that list by
        // position from where this call's buttons start.
        this.first = items.size();
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.optJSONObject(i);
            ButtonView v = new ButtonView(this.activity);
            v.loadConfig(json);
            v.refresh();
            v.touchDispatcher.add(new SidebarToggleListener(this));
            items.add(v);
            v.setListener(this.listener);
        }
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        // Counts only this adapter's latest data, although the static list also holds earlier
        // blocks.
        return this.data == null ? 0 : this.data.length();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and the prebuilt button is returned; e.g. if 4 buttons existed
        // before setData, position 0 returns element 4.
        return (View) items.get(this.first + position);
    }
}
