/*
 * Bundles a popup window with its style and owning helper; name is not set by the constructor and
 * stays null until assigned.
 */
package com.obvanex.appcloud.core.popup;

import android.widget.PopupWindow;

class PopupHolder {
	String name;
	PopupWindow window;
	PopupStyle style;
	final PopupWindowHelper holder;
	public PopupHolder(PopupWindowHelper helper,PopupWindow popupWindow,PopupStyle popupStyle){
		this.holder=helper;
		this.window=popupWindow;
		this.style=popupStyle;
	}
}
