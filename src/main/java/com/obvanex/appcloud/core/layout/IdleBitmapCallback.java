/*
 * Applies a loaded background bitmap to the owning button only while the button is unselected;
 * null bitmaps and selected buttons are ignored.
 */
package com.obvanex.appcloud.core.layout;

import android.graphics.Bitmap;

import com.obvanex.appcloud.download.LoadListener;

/**
 * 图标等按钮元素非激活状态下的背景设置。
 * 
 */
final class IdleBitmapCallback implements LoadListener {
	final ButtonView owner;

	IdleBitmapCallback(ButtonView view) {
		this.owner = view;
	}

	@Override
	public final void onLoaded(Object result, Object obj1) {
		Bitmap img = (Bitmap) result;
		if (img != null && !this.owner.isSelectedState()) {
			this.owner.applyBackground(img);
		}
	}
}
