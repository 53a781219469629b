/*
 * Sets the loaded bitmap as the layout's background on the UI thread, so the image is stretched to
 * the layout's bounds rather than keeping its own size.
 */
package com.obvanex.appcloud.core.popup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;

class LinearLayoutRunnable implements Runnable{
	LinearLayoutCallback parent;
	LinearLayout linearLayout;
	Bitmap bitmap;
	public LinearLayoutRunnable(LinearLayoutCallback parent,LinearLayout linearLayout ,Bitmap bitmap){
		this.parent = parent;
		this.linearLayout = linearLayout;
		this.bitmap = bitmap;
	}
	@Override
	public void run() {
		linearLayout.setBackgroundDrawable(new BitmapDrawable(parent.holder.activity.getResources(), bitmap));
	}

}
