package com.obvanex.appcloud.core.appui.api;

import org.json.JSONObject;

/**
 * Passes the captured JSON object to the comment panel's applyConfig.
 */
final class CommentPanelRunnable implements Runnable {
	final CommentAPI api;
	final JSONObject data;

	CommentPanelRunnable(CommentAPI commentAPI, JSONObject jSONObject) {
		this.api = commentAPI;
		this.data = jSONObject;
	}

	@Override
	public final void run() {
		this.api.mCommentPanel.applyConfig(this.data);
	}
}
