/*
 * NodeProcessor notifies this at most once per load, then clears it.
 */
package com.obvanex.appcloud.bridge;

public interface NodeStateListener {
	/**
	 * 当数据下载完成时的事件处理
	 */
	void onFinish();
}
