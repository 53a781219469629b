/*
 * Receives the text result of a push request: a non-blank message is passed to
 * PushService.handlePushResponse, while null or blank text stops the service.
 */
package com.obvanex.appcloud.activity;

import android.util.Log;

import com.obvanex.appcloud.download.LoadListener;

/**
 * 推送消息回调函数
 */
final class PushMessageCallback implements LoadListener {
	final PushService service;

	PushMessageCallback(final PushService service) {
		this.service = service;
	}

	@Override
	public final void onLoaded(final Object result, final Object image) {

		final String message = (String) result;
		Log.i("PushService", "Message:" + message);
		// Because of trim(), a reply made only of spaces counts as empty and stops the service.
		if (message != null && message.trim().length() > 0) {
			PushService.handlePushResponse(service, message);

		} else {
			service.stopSelf();
			Log.i("PushService", "result is null");
		}
	}
}
