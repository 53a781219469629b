/*
 * Hands the download button's URL to openExternalUri, or shows a toast and returns when the URL is
 * null or empty.
 */
package com.obvanex.appcloud.activity;

import android.view.View;

import com.obvanex.appcloud.core.popup.ToastHandler;

final class UrlOpenClickListener implements View.OnClickListener {
	final EbookReaderActivity owner;
	
	UrlOpenClickListener(EbookReaderActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		String url = owner.downloadButtonInfo.getUrl();
		if ((owner.downloadButtonInfo.getUrl() == null)
				|| (owner.downloadButtonInfo.getUrl().equals(""))) {
			(new ToastHandler(owner.readerContext)).showToastMessage("地址为空",
					2000);
			return;
		}
		owner.openExternalUri(url);
	}
}
