/*
 * Sets a loaded bitmap as the owning button's background only while the button is selected; null
 * results and unselected buttons are ignored.
 */
package com.obvanex.appcloud.core.layout;

import android.graphics.Bitmap;

import com.obvanex.appcloud.download.LoadListener;

/**
 * 图标等按钮元素激活状态下的背景设置。
 * 
 */
final class BusyBitmapCallback implements LoadListener {
	final ButtonView owner;

	BusyBitmapCallback(ButtonView view) {
		this.owner = view;
	}

	@Override
	public final void onLoaded(Object result, Object view) {
		Bitmap img = (Bitmap) result;
		if (img != null && this.owner.isSelectedState()) {
			this.owner.applyBackground(img);
		}
	}
}
