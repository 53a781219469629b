/*
 * Called by PullToRefreshBase when a drag is released past the header height.
 */
package com.obvanex.appcloud.core.appui.clazz.pulltorefreshbase;

/**
 * 下拉/上拉刷新的回调。mode 为触发刷新的方向: 1 下拉, 2 上拉。
 */
public interface OnRefreshListener {
	void onRefresh(int mode);
}
