/*
 * Handler that posts notifications on the thread it belongs to: a message with what 0 carries the
 * id in arg1 and the Notification in obj, which go to the service's notification manager; other
 * what values are ignored.
 */
package com.obvanex.appcloud.activity;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;

/**
 * 通知对象句柄处理器
 */
final class NotificationHandler extends Handler {
	final PushService service;

	NotificationHandler(final PushService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			final int notificationId = msg.arg1;
			final Notification notification = (Notification) msg.obj;
			service.notificationManager.notify(notificationId,
					notification);
			return;
		}

	}
}
