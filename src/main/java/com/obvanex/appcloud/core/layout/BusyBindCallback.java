/*
 * Applies a loaded icon bitmap to the owning button only while the button is selected; a null
 * bitmap or an unselected button leaves the icon unchanged.
 */
package com.obvanex.appcloud.core.layout;

import android.graphics.Bitmap;

import com.obvanex.appcloud.download.LoadListener;

/**
 * 图标等按钮元素激活状态下的图帧设置。
 * 
 */
final class BusyBindCallback implements LoadListener {
	final ButtonView owner;

	BusyBindCallback(ButtonView view) {
		this.owner = view;
	}

	@Override
	public final void onLoaded(Object result, Object img) {
		Bitmap bitmap = (Bitmap) result;
		if (bitmap != null && this.owner.isSelectedState()) {
			this.owner.applyIconBitmap(bitmap);
		}
	}
}
