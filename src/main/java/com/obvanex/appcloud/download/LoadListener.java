/*
 * Callback contract for asynchronous loads, delivering one result object together with the
 * caller's tag.
 */
package com.obvanex.appcloud.download;

/**
 * 异步加载结束时在 UI 线程回调；result 为 Bitmap、String 或 File，失败时为 null
 */
public interface LoadListener {
	void onLoaded(Object result, Object tag);
}
