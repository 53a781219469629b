/*
 * Result callback that, when the result is non-null and the owner's activity is not destroyed,
 * treats the result as a map from Integer to String. It updates the tab panel buttons with that
 * map and stores it as the owner's styles.
 */
package com.obvanex.appcloud.bridge;

import java.util.Map;

import org.json.JSONArray;

/**
 * 结果回调：界面未销毁时，用返回的映射更新标签项
 */
final class MapResultCallback implements ResultCallback {
	final LayoutStyle owner;
	final JSONArray tabPanelItems;

	MapResultCallback(final LayoutStyle owner,
			final JSONArray tabPanelItems) {
		this.owner = owner;
		this.tabPanelItems = tabPanelItems;

	}

	@Override
	public final void onResult(final Object result) {
		if(result != null && !owner.activity.destroyed){
			final Map<Integer, String> childrenIndex = (Map<Integer, String>) result;
			LayoutStyle.updateButtons(owner, this.tabPanelItems, childrenIndex);
			owner.styles = childrenIndex;
		}
	}
}
