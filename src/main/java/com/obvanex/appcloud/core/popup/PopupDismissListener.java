/*
 * On every dismissal of the popup it is attached to, runs the page's onClickPhysicalKey function
 * through the activity's browser.
 */
package com.obvanex.appcloud.core.popup;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	PopupWindowHelper holder;
	PopupDismissListener(PopupWindowHelper holder){
		this.holder = holder;
	}
	@Override
	public void onDismiss() {
		holder.activity.mainLayout.browser.loadScript("javascript:onClickPhysicalKey()");
	}
}
