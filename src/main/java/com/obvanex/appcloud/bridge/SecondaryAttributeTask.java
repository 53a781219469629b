/*
 * Runnable that passes a JSON attribute object to setAttribute on the download component of the
 * owning activity's UI controller.
 */
package com.obvanex.appcloud.bridge;

import org.json.JSONObject;

/**
 * 设置次导航容器属性任务
 */
final class SecondaryAttributeTask implements Runnable {
	final LayoutStyle owner;
	final JSONObject attributes;

	SecondaryAttributeTask(final LayoutStyle owner, final JSONObject json) {
		this.owner = owner;
		this.attributes = json;
	}

	@Override
	public final void run() {
		owner.activity.uiController.download
				.setAttribute(attributes);
	}
}
