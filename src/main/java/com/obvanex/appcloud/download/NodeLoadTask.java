/*
 * Runs one HTTP GET on AsyncTask's worker thread, wraps the decoded body in a KeyValuePair keyed
 * by the URL's domain, caches it in UiAttriStore, and reports the outcome to a NodeLoadListener on
 * the UI thread. statusCode is written in doInBackground and read in onPostExecute, which
 * AsyncTask runs only after the background work has returned.
 */
package com.obvanex.appcloud.download;

import android.content.Context;
import android.os.AsyncTask;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.UiAttriStore;
import com.obvanex.appcloud.core.appui.beans.KeyValuePair;

import java.net.HttpURLConnection;

/**
 * 请求节点布局；成功时存入 UiAttriStore（键为 AppConstants.getDomain(url)），
 * 在 UI 线程回调 onLoaded(pair, 200)，失败时 (null, 状态码或 -1)，取消时 (null, STATUS_CANCELED)
 */
public final class NodeLoadTask extends AsyncTask<String, Void, KeyValuePair> {
	public static final int STATUS_CANCELED = -2;

	private final Context context;
	private final NodeLoadListener listener;
	/**
	 * Stays -1 when the URL is blank and no request is made, so that path reports -1.
	 */
	private int statusCode = -1;

	public NodeLoadTask(Context context, NodeLoadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected KeyValuePair doInBackground(String... params) {
		String url = params == null || params.length == 0 ? null : params[0];
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = NetLoader.open(url);
			// Recorded before the check, so a code such as 404 reaches the listener through
			// onPostExecute.
			statusCode = conn.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String body = NetLoader.readText(conn);
			KeyValuePair pair = new KeyValuePair();
			pair.setKey(AppConstants.getDomain(url));
			pair.setValue(body);
			// A task cancelled during the read does not write to the store; AsyncTask then calls
			// onCancelled instead of onPostExecute.
			if (!isCancelled()) {
				UiAttriStore.getInstance(context).putItem(pair);
			}
			return pair;
		} catch (Exception e) {
			// Also replaces a 200 that was already recorded when the body read fails, so the
			// listener never sees 200 with a null pair.
			statusCode = -1;
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(KeyValuePair pair) {
		if (listener != null) {
			// A non-null pair exists only after a 200 response, so success always reports 200.
			listener.onLoaded(pair, pair == null ? statusCode : HttpURLConnection.HTTP_OK);
		}
	}

	@Override
	protected void onCancelled() {
		if (listener != null) {
			// Cancellation reports its own code, -2, which is distinct from the -1 used for
			// failures.
			listener.onLoaded(null, STATUS_CANCELED);
		}
	}
}
