/*
 * On click, clears the shared playlist and reloads the owning view's adapter from the manager's
 * current list, so the rows on screen follow the change.
 */
package com.obvanex.appcloud.core.appui;

import android.view.View;

import com.obvanex.appcloud.multimedia.PlayListManager;

final class ClearPlaylistListener implements android.view.View.OnClickListener {
	final PlayListView owner;

	ClearPlaylistListener(PlayListView playlistview) {
		super();
		this.owner = playlistview;
	}

	public final void onClick(View view) {
		PlayListManager.getInstance().clearList(true);
		owner.adapter.setItems(PlayListManager.getInstance().getCurrentList());
	}
}
