/*
 * Task attached to a share button's touch dispatcher. When run, it reports the button's href to
 * StatisticsReporter as a JS action and skips null or empty hrefs.
 */
package com.obvanex.appcloud.core.layout;

import com.obvanex.appcloud.bridge.StatisticsReporter;
import com.obvanex.appcloud.core.dispatch.Task;

final class ItemClickListener implements Task {

	final ButtonView item;
	final SharePagerLayout owner;
	
	ItemClickListener(SharePagerLayout layout, ButtonView button) {
		owner = layout;
		item = button;
	}

	@Override
	public final void run() {
		String jsAction = item.model.href;
		if (jsAction != null && jsAction.length() != 0) {
			StatisticsReporter.reportJsAction(owner.activity, jsAction);
		}
		
	}
}
