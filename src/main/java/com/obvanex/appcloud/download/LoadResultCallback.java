/*
 * Callback contract that pairs an HTTP status code with the loaded result and the caller's tag.
 */
package com.obvanex.appcloud.download;

/**
 * ImageFetchTask 的回调；status 为 HTTP 状态码，未连上网络时为 0
 */
public interface LoadResultCallback {
	void onLoaded(int status, Object result, Object tag);
}
