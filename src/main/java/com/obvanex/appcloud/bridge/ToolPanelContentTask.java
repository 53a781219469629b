/*
 * Runnable that casts a panel to ToolPanelAPI and sets a JSON array as its content; panels that
 * are SideMenuLayout instances are skipped.
 */
package com.obvanex.appcloud.bridge;

import com.obvanex.appcloud.core.appui.api.ToolPanelAPI;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.layout.SideMenuLayout;

import org.json.JSONArray;

/**
 * 设置面板内容任务，面板为侧边菜单布局时不设置
 */
final class ToolPanelContentTask implements Runnable {
	final LayoutStyle owner;
	final UiModule panel;
	final JSONArray content;

	ToolPanelContentTask(final LayoutStyle owner, final UiModule panel,
			final JSONArray content) {
		this.owner = owner;
		this.panel = panel;
		this.content = content;

	}

	@Override
	public final void run() {
		// Every panel that is not a SideMenuLayout must implement ToolPanelAPI, or the cast throws
		// a ClassCastException.
		if (!((Object) panel instanceof SideMenuLayout)) {
			((ToolPanelAPI) panel).setContent(content);
		}
	}
}
