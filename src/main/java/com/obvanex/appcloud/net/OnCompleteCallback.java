/*
 * Callback contract invoked with the DownloadTask that has finished.
 */
package com.obvanex.appcloud.net;

import com.obvanex.appcloud.download.DownloadTask;

/**
 * 下载任务结束时的回调
 */
public interface OnCompleteCallback {
	void onComplete(DownloadTask task);
}
