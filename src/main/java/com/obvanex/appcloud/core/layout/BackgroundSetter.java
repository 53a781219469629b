package com.obvanex.appcloud.core.layout;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.download.LoadListener;

/**
 * 背景设置监听。
 * 
 */
final class BackgroundSetter implements LoadListener {
	final BaseLayout owner;

	BackgroundSetter(BaseLayout baseLayout) {
		owner = baseLayout;
	}

	@Override
	public final void onLoaded(Object result, Object view) {
		// Nothing happens unless both the target view and the bitmap arrive. The image is resized
		// with the layout's current height.
		View v = (View) view;
		Bitmap img = (Bitmap) result;
		if (v != null && img != null) {
			v.setBackgroundDrawable(new BitmapDrawable(owner.activity
					.getResources(), ImageUtil.resizeBitmap(img, 0,
					owner.layoutStyle.height)));
		}
	}
}
