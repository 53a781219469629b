/*
 * Puts an AppcloudWebview into PullToRefreshBase and reports when the page is at its top or
 * bottom, which decides whether a pull may start.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;

import com.obvanex.appcloud.core.appui.clazz.AppcloudWebview;
import com.obvanex.appcloud.core.appui.clazz.pulltorefreshbase.PullToRefreshBase;

/**
 * 可下拉/上拉刷新的 AppcloudWebview。默认的刷新动作是重新加载页面 (PullRefreshListener)。
 */
public final class PullToRefreshWebView extends PullToRefreshBase<AppcloudWebview> {

	/**
	 * @param mode 1 下拉, 2 上拉, 3 两者
	 */
	public PullToRefreshWebView(Context context, int mode) {
		super(context, mode);
		setOnRefreshListener(new PullRefreshListener(this));
	}

	@Override
	protected final AppcloudWebview createRefreshableView(Context context) {
		return new AppcloudWebview(context, null);
	}

	@Override
	protected final boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected final boolean isReadyForPullUp() {
		AppcloudWebview view = getRefreshableView();
		// Content height times the scale, floored, minus the view height gives the last scroll
		// offset. For example, 1000 × 1.5 = 1500, and 1500 minus a view height of 800 is 700, so a
		// pull-up is allowed once scrollY reaches 700.
		return view.getScrollY() >= (int) Math.floor(view.getContentHeight() * view.getScale()) - view.getHeight();
	}
}
