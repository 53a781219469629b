/*
 * Updates a download dialog's percentage text and progress bar. Message 0 carries the percent in
 * arg1, message 1 sets both to 100, and other messages are ignored.
 */
package com.obvanex.appcloud.activity;

import android.os.Handler;
import android.os.Message;

final class DownloadProgressHandler extends Handler {
	final DownloadDialog owner;
	
	DownloadProgressHandler(DownloadDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			int percent = message.arg1;
			owner.progressText.setText(percent + "%");
			owner.progressBar.setProgress(percent);
			break;
		case 1:
			owner.progressText.setText("100%");
			owner.progressBar.setProgress(100);
			break;
		}
	}
}
