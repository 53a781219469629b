/*
 * Applies a loaded icon bitmap to the owning button only while the button is not selected; null
 * bitmaps are ignored.
 */
package com.obvanex.appcloud.core.layout;

import android.graphics.Bitmap;

import com.obvanex.appcloud.download.LoadListener;

/**
 * 图标等按钮元素非激活状态下的图帧设置。
 * 
 */
final class IdleBindCallback implements LoadListener {
	final ButtonView owner;

	IdleBindCallback(ButtonView view) {
		this.owner = view;
	}

	@Override
	public final void onLoaded(Object result, Object img) {
		Bitmap bitmap = (Bitmap) result;
		if (bitmap != null && !this.owner.isSelectedState()) {
			this.owner.applyIconBitmap(bitmap);
		}
	}
}
