/*
 * Runnable that passes a JSON attribute object to setAttribute on the comment component of the
 * owning activity's UI controller.
 */
package com.obvanex.appcloud.bridge;

import org.json.JSONObject;

/**
 * 设置面板属性任务
 */
final class PanelAttributeTask implements Runnable {
	final LayoutStyle owner;
	final JSONObject attributes;

	PanelAttributeTask(final LayoutStyle owner, final JSONObject json) {
		this.owner = owner;
		this.attributes = json;
	}

	@Override
	public final void run() {
		owner.activity.uiController.comment.setAttribute(attributes);
	}
}
