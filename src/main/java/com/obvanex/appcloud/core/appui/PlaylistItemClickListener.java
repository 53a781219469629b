/*
 * A tap on a playlist row asks the audio controller to play that row's list position, which
 * matches the adapter's index into the current list.
 */
package com.obvanex.appcloud.core.appui;

import android.view.View;
import android.widget.AdapterView;

final class PlaylistItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final PlayListView owner;

	PlaylistItemClickListener(PlayListView playlistview) {
		super();
		this.owner = playlistview;
	}

	public final void onItemClick(AdapterView adapterview, View view, int pos,
			long id) {
		owner.activity.uiController.audio.playPos(pos);
	}
}
