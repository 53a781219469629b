/*
 * Refresh listener that reloads the content of the pull-to-refresh view's refreshable view each
 * time a pull refresh fires.
 */
package com.obvanex.appcloud.core.layout;

import com.obvanex.appcloud.core.appui.clazz.pulltorefreshbase.OnRefreshListener;

final class PullRefreshListener
	implements OnRefreshListener
{
	final PullToRefreshWebView pullView;

	PullRefreshListener(PullToRefreshWebView pulltorefreshwebview)
	{
		super();
		pullView = pulltorefreshwebview;
	}

	/**
	 * Pull to refresh reloads the page. viewIndex is ignored.
	 */
	@Override
	public final void onRefresh(int viewIndex)
	{
		pullView.getRefreshableView().reload();
	}
}
