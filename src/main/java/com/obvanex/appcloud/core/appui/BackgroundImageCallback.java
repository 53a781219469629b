/*
 * Puts a downloaded image on BackgroundController's view as its background, but only if it is
 * still the image the view wants.
 */
package com.obvanex.appcloud.core.appui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.obvanex.appcloud.download.LoadListener;

final class BackgroundImageCallback implements LoadListener {
	
	final BackgroundController owner;
	
	BackgroundImageCallback(BackgroundController owner) { this.owner = owner; }
	
	@Override
	public final void onLoaded(Object result, Object id) {
		String tag = (String) owner.view.getTag();
		String url = (String) id;
		// The view's tag names the URL it currently wants; a result for any other URL (compared
		// ignoring case) is dropped as stale.
		if (tag!=null && tag.length()!=0 && url.equalsIgnoreCase(tag) && result!=null) {
			owner.view.setBackgroundDrawable(new BitmapDrawable(owner.activity.getResources(), (Bitmap)result));
		}
	}
}
