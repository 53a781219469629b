package com.obvanex.appcloud.core.appui.api;

import org.json.JSONObject;

/**
 * Passes the captured JSON object to the comment panel's applyConfig.
 */
final class CommentPanelRunnable implements Runnable {
	final CommentAPI api;
	final JSONObject data;

	CommentPanelRunnable(CommentAPI api, JSONObject data) {
		this.api = api;
		this.data = data;
	}

	@Override
	public final void run() {
		this.api.mCommentPanel.applyConfig(this.data);
	}
}
