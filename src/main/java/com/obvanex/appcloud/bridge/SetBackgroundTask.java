/*
 * Runnable that serializes the background JSON to a string and passes it to setBackground on the
 * owner's ui component.
 */
package com.obvanex.appcloud.bridge;

import org.json.JSONObject;

/**
 * 设置背景任务
 */
final class SetBackgroundTask implements Runnable {
	final LayoutStyle owner;
	final JSONObject background;

	SetBackgroundTask(final LayoutStyle owner,
			final JSONObject json) {
		this.owner = owner;
		this.background = json;

	}

	@Override
	public final void run() {
		owner.uiComponents.ui.setBackground(background.toString());
	}
}
