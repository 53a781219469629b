/*
 * When an image load for a toast icon finishes, places the bitmap in the TextView's top drawable
 * slot, clearing the other three, and does so on whichever thread calls onLoaded.
 */
package com.obvanex.appcloud.core.popup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.obvanex.appcloud.download.LoadListener;

class TextViewImageCallback implements LoadListener {
	final ToastHandler handler;
	TextViewImageCallback(ToastHandler handler) {
		this.handler = handler;
	}
	@Override
	public void onLoaded(Object originObj, Object container) {
		final TextView textView = (TextView) container;
		if (originObj != null) {
			final Bitmap bitmap = (Bitmap) originObj;
			if (textView != null) {
				textView.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(textView.getResources(), bitmap), null,null);
			}
		}
	}
}
