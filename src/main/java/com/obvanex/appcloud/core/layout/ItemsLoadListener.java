/*
 * Passes each loaded BadgeItem, in list order, to the owning layout's onItemAdded hook, which does
 * nothing unless a subclass overrides it.
 */
package com.obvanex.appcloud.core.layout;

import com.obvanex.appcloud.bridge.BadgeItem;
import com.obvanex.appcloud.bridge.ListCallback;

import java.util.List;

/**
 * 元素加载监听。
 * 
 */
final class ItemsLoadListener implements ListCallback {
	final BaseLayout owner;

	ItemsLoadListener(BaseLayout baseLayout) {
		owner = baseLayout;
	}

	@Override
	public final void onLoaded(List items) {
		int i = 0;
		while (i < items.size()) {
			BadgeItem item = (BadgeItem) items.get(i);
			owner.onItemAdded(item);
			i++;
		}
	}
}
