/*
 * Receives the result of an image load and, when both the tag (used as a View) and the result
 * (used as a Bitmap) are non-null, sets that bitmap as the view's background.
 */
package com.obvanex.appcloud.core.layout;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.obvanex.appcloud.download.LoadListener;

final class BitmapLoadCallback implements LoadListener{
	final SideMenuLayout owner;
	
	BitmapLoadCallback(SideMenuLayout tabsLayout){
		this.owner = tabsLayout;
	}
	@Override
	public void onLoaded(Object result, Object tag) {
		View view = (View)tag;
		Bitmap bitmap = (Bitmap)result;
		if(view!=null && bitmap!=null){
			view.setBackgroundDrawable(new BitmapDrawable(owner.activity.getResources(), bitmap));
		}
	}
}
