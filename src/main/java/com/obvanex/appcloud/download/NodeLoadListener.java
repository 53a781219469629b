/*
 * Callback contract that receives a node layout pair along with the HTTP status code of its
 * request.
 */
package com.obvanex.appcloud.download;

import com.obvanex.appcloud.core.appui.beans.KeyValuePair;

/**
 * 节点布局加载结束时在 UI 线程回调；失败时 pair 为 null
 */
public interface NodeLoadListener {
	void onLoaded(KeyValuePair pair, int statusCode);
}
