/*
 * Reports a social share result to the page: on completion it calls the api's stored JavaScript
 * callback with 1 when the code is 200 and 0 otherwise.
 */
package com.obvanex.appcloud.core.appui.api;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.obvanex.appcloud.bridge.AppConstants;

final class ShareCallback implements SocializeListeners.SnsPostListener {
	final UmengShare_API api;

	ShareCallback(UmengShare_API api) {
		this.api = api;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onComplete(SHARE_MEDIA platform, int eCode,
			SocializeEntity entity) {
		boolean isSuccess = false;
		if (eCode == 200) {
			isSuccess = true;
		}
		// No script runs without a callback name; with callback "onShared" and code 200, the
		// script is JS_PREFIX followed by "onShared(1)".
		if (this.api.mCallbackJsFun != null && this.api.mCallbackJsFun.length() > 0) {
			this.api.mBrowserDiv.loadScript(AppConstants.JS_PREFIX + this.api.mCallbackJsFun + "("
					+ (isSuccess ? 1 : 0) + ")");
		}
	}
}
