/*
 * When a download task completes, removes it from the service's static task list, which all
 * instances share, and logs the finished song's file name.
 */
package com.obvanex.appcloud.activity;

import android.util.Log;

import com.obvanex.appcloud.download.DownloadTask;
import com.obvanex.appcloud.net.OnCompleteCallback;

final class DownloadCompleteCallback implements OnCompleteCallback {
	final DownloadMgrService owner;
	
	DownloadCompleteCallback(DownloadMgrService service) {
		owner = service;
	}

	@Override
	public final void onComplete(DownloadTask downloadTask) {
		DownloadMgrService.taskList.remove(downloadTask);
		Log.i("DownloadMgrService", "OnCompleteCallback remove:" + downloadTask.getSong().buildFileName());
	}
}
