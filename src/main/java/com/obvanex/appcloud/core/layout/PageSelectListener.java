/*
 * Default index action of SharePagerLayout. onIndex flips the selected state of each button in
 * owner.items whose model viewId equals the index; buttons with other viewIds are left unchanged.
 */
package com.obvanex.appcloud.core.layout;

import com.obvanex.appcloud.core.dispatch.IntAction;

import java.util.Iterator;

final class PageSelectListener extends IntAction {
	final SharePagerLayout owner;

	PageSelectListener(SharePagerLayout layout) {
		super();
		this.owner = layout;
	}

	@Override
	public final void onIndex(int index) {
		Iterator item = owner.items.iterator();
		while (true) {
			if (!item.hasNext()) {
				break;
			}
			ButtonView view = (ButtonView) item.next();
			if (!view.isSelectedState() && index == view.model.viewId) {
				view.setSelectedState(true);
			} else if (view.isSelectedState() && index == view.model.viewId) {
				view.setSelectedState(false);
			}
		} 
	}
}
