/*
 * Builds the playlist panel once and then reuses it. createView inflates the layout, wires the
 * clear button and row clicks, fills a PlaylistAdapter from PlayListManager, and marks and scrolls
 * to the audio controller's current id. refresh moves that mark later on, and does nothing until
 * createView has made the adapter.
 */
package com.obvanex.appcloud.core.appui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.ActivityComponent;
import com.obvanex.appcloud.multimedia.PlayListManager;
import com.obvanex.appmill_s239.R;

public final class PlayListView extends ActivityComponent {
	private LinearLayout rootView;
	private ListView listView;
	/**
	 * Package-visible so the clear listener can reload its items after clearing.
	 */
	PlaylistAdapter adapter;
	
	public PlayListView(AppcloudActivity activity) {
		super(activity);
	}
	
	public final void refresh() {
		if(adapter != null){
			adapter.setCurrentIndex(activity.uiController.audio.getCurrentId());
			// Invalidating forces every visible row to be rebuilt, so the playing marker moves to
			// the new index.
			adapter.notifyDataSetInvalidated();
		
		}
	}
	
	public View createView() {
		// Later calls return the cached view without reading the playlist again. Changes to the
		// list come in through setItems and refresh.
		if(rootView != null){
			return rootView;
		}
		rootView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_playlist, null);
		rootView.findViewById(R.id.btn_close);
		Button btnclear = (Button) rootView.findViewById(R.id.btn_clear);
		btnclear.setOnClickListener(new ClearPlaylistListener(this));
		listView = (ListView) rootView.findViewById(R.id.listview);
		adapter = new PlaylistAdapter(this);
		adapter.setItems(PlayListManager.getInstance().getCurrentList());
		// The current id is used as a list position. The adapter compares it with the row
		// position, and setSelection below scrolls to it.
		adapter.setCurrentIndex(activity.uiController.audio.getCurrentId());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PlaylistItemClickListener(this));
		listView.setSelection(activity.uiController.audio.getCurrentId());
		return rootView;
	}

}
