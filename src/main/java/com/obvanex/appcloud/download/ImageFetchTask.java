/*
 * Runs the same load as ImageLoadTask but reports through LoadResultCallback, passing the HTTP
 * status before the result and the tag; status is 0 when no request was made or it failed.
 */
package com.obvanex.appcloud.download;

import android.content.Context;

/**
 * 与 ImageLoadTask 相同的加载，回调中另带 HTTP 状态码
 */
public class ImageFetchTask extends ImageLoadTask {
	private final LoadResultCallback callback;

	public ImageFetchTask(Context context, Object tag, boolean noCachedCopy, int width, int height, boolean scale,
			LoadResultCallback callback) {
		// The parent gets no listener, because the onPostExecute override below replaces its
		// callback.
		super(context, tag, noCachedCopy, width, height, scale, null);
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback != null) {
			callback.onLoaded(status, result, tag);
		}
	}
}
