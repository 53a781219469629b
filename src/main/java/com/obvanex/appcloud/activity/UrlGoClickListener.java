/*
 * Opens the link button's URL inside the app, or shows a toast when the URL is null or empty.
 */
package com.obvanex.appcloud.activity;

import android.view.View;

import com.obvanex.appcloud.core.popup.ToastHandler;

final class UrlGoClickListener implements View.OnClickListener {
	final EbookReaderActivity owner;
	
	UrlGoClickListener(EbookReaderActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		String url = owner.linkButtonInfo.getUrl();
		// The URL is read again for this check, separately from the value saved above.
		if ( !(owner.linkButtonInfo.getUrl() == null || owner.linkButtonInfo.getUrl().equals(""))) {
			owner.openAppcloud(url);
		} else {
			(new ToastHandler(owner.readerContext))
					.showToastMessage("地址为空", 2000);
		}
	}
}
