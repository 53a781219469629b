/*
 * Normalizes a URL through Constants.normalizeUrl off the main thread and reports it to a
 * UrlResultListener on the main thread. When offline, it cancels itself before running and reports
 * null. Input shorter than four non-blank characters also yields null.
 */
package com.obvanex.appcloud.bridge;

import android.content.Context;
import android.os.AsyncTask;

import com.obvanex.appcloud.download.NetworkUtil;

public final class UrlNormalizeTask extends AsyncTask {

	public UrlNormalizeTask(final Context context, final UrlResultListener listener) {
		// 获取监听者
		this.listener = listener;
		this.context = context;
	}

	/**
	 * 通知监听者说结果已获取到
	 * 
	 * @param result
	 */
	private void notifyResult(final String result) {
		// The listener given to the constructor must not be null.
		this.listener.onResult(result);
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		String result = null;
		// execute must be given a String array; its first element is the URL.
		final String[] paramStr = (String[]) params;
		this.normalizedUrl = paramStr[0];
		if (this.normalizedUrl != null && this.normalizedUrl.trim().length() >= 4) {
			this.normalizedUrl = Constants.normalizeUrl(paramStr[0]);
			result = this.normalizedUrl;
		}
		return result;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		notifyResult((String) result);
	}

	@Override
	protected final void onPreExecute() {
		// Because the task is cancelled here, AsyncTask hands the finished result to onCancelled
		// rather than onPostExecute, so the listener receives only this null.
		if (!NetworkUtil.isNetworkConnected(this.context)) {
			this.cancel(true);
			this.notifyResult(null);
		} else {
			super.onPreExecute();
		}
	}

	/**
	 * 规范化后的URL
	 */
	private String normalizedUrl;

	/**
	 * 监听者
	 */
	private UrlResultListener listener;

	private Context context;
}
