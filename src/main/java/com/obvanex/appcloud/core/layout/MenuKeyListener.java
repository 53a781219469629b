/*
 * Key listener on the popup menu content that closes the popup when the menu key goes down.
 */
package com.obvanex.appcloud.core.layout;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {
	final PopupMenuLayout menu;

	MenuKeyListener(PopupMenuLayout menu) {
		this.menu = menu;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			menu.popupWindow.dismiss();
			// Returns false in both branches, so the key event is never consumed here.
			return false;
		} else {
			return false;
		}
	}
}
