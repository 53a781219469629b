/*
 * Runnable that passes a JSON attribute object to setAttribute on the ad view of the owning
 * activity's UI controller.
 */
package com.obvanex.appcloud.bridge;

import org.json.JSONObject;

/**
 * 设置主界面属性任务
 */
final class ViewAttributeTask implements Runnable {
	final LayoutStyle owner;
	final JSONObject attributes;

	ViewAttributeTask(final LayoutStyle owner, final JSONObject json) {
		this.owner = owner;
		this.attributes = json;
	}

	@Override
	public final void run() {
		owner.activity.uiController.ad_view.setAttribute(attributes);
	}
}
