/*
 * Maps a page URL to a named node, then shows that node's layout from a bundled local layout, from
 * the UiAttriStore cache, or from a NodeLoadTask request, handing it to LayoutStyle for rendering.
 * load runs resolveUrl, which updates the shared nodeName, prevNodeName and query fields. loadNode
 * then builds the dispatcher URL from those fields, so resolveUrl must run first. Every path ends
 * in showFallbackNode, which renders the node and fires the pending NodeStateListener once.
 * loadGlobalNode separately loads the app-wide node at startup and then opens the entry page.
 */
package com.obvanex.appcloud.bridge;

import android.util.Log;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.beans.KeyValuePair;
import com.obvanex.appcloud.core.layout.LocalNodeWrapper;
import com.obvanex.appcloud.core.layout.WebViewContainer;
import com.obvanex.appcloud.download.NodeLoadTask;
import com.obvanex.appmill_s239.R;

/**
 * 功能：处理节点信息
 */
public final class NodeProcessor {
	/**
	 * 根据URL解析节点名称，并判断节点的加载方式
	 * 
	 * @param url
	 */
	private NodeLoadState resolveUrl(String url) {
		// Stays STATE_USE_NULL for null, blank or short URLs, for the error page, and for
		// app-domain URLs whose path cannot be parsed; load then shows the default layout.
		NodeLoadState loadState = NodeLoadState.STATE_USE_NULL;
		if (url != null && LocalNodeWrapper.isLocalLayout(url)) {
			loadState = NodeLoadState.STATE_USE_LOCAL;
		} else if (url != null && url.trim().length() >= 4 && !url.contains("file:///android_asset/error.html")) {
			try {
				String suffix = "";
				String base = url;
				int index = url.lastIndexOf('?');
				if (index >= 0) {
					suffix = url.substring(index + 1);
					base = url.substring(0, index);
				}
				// 获取"://"的位置
				index = base.indexOf("://");
				// A URL without "://", or without a later '/', goes to the
				// IndexOutOfBoundsException branch and is treated as an external link.
				if (index < 0) {
					throw new IndexOutOfBoundsException();
				}
				// Skips "://" and one further character, then keeps the last path segment. In the
				// example this yields "ost/app/news" and then node name "news".
				String segment = base.substring(index + 4);
				index = segment.lastIndexOf('/');
				if (index < 0) {
					throw new IndexOutOfBoundsException();
				}
				segment = segment.substring(index + 1);
				// 获取对应名称
				prevNodeName = nodeName;
				nodeName = segment;
				query = suffix;
				StatisticsReporter.reportAction(activity, nodeName, 0, null);
				if (nodeName.equalsIgnoreCase("photo") && url.contains(Constants.PHOTO_CID_PARAM)) {
					activity.uiController.gallery.setViewSinglePicFlag(true);
					// The cid value ends at the next '&'. An empty value selects picture 0. A
					// non-numeric value makes Integer.valueOf throw, which lands in the Throwable
					// branch after nodeName and query have already been replaced.
					String cid = url.substring(url.indexOf(Constants.PHOTO_CID_PARAM)+4);
					if (cid.contains("&")) {
						cid = cid.substring(0, cid.indexOf("&"));
					}
					if (cid == null || cid.length() == 0) {
						activity.uiController.gallery.setViewPicCid(0);
					} else {
						int id = Integer.valueOf(cid);
						activity.uiController.gallery.setViewPicCid(id);
						query += Constants.SINGLE_PIC_QUERY;
					}
				}
				loadState = NodeLoadState.STATE_NEED_LOAD;
			} catch (IndexOutOfBoundsException e) {
				String rootDomain = UrlUtils.extractDomain(url);
				String appDomain = AppConfig.getInstance(activity).getRootPath();
				// A parse failure on the app's own root domain returns STATE_USE_NULL without
				// touching the node fields.
				if (rootDomain != null && rootDomain.equalsIgnoreCase(appDomain)) {
					return loadState;
				}
				// prevNodeName is set to the external-link node below, so a second external URL in
				// a row resolves to STATE_NOT_LOAD and is not fetched again.
				if (prevNodeName != null && prevNodeName.equalsIgnoreCase(activity.getString(R.string.external_link_node))) {
					loadState = NodeLoadState.STATE_NOT_LOAD;
				} else {
					nodeName = activity.getString(R.string.external_link_node);
					prevNodeName = nodeName;
					if (query == null) {
						query = "";
					}
					// The app id is appended to whatever query is left from the previous node; for
					// example, "id=3" becomes "id=3&appid=" followed by the id.
					query+="&appid="+AppConfig.getInstance(activity).getAppId();
					StatisticsReporter.reportAction(activity, nodeName, 0, null);
					loadState = NodeLoadState.STATE_NEED_LOAD;
					// failCount is never reset in this class, so after one failed load every
					// external link resolves to STATE_NOT_LOAD.
					if (failCount > 0) {
						loadState = NodeLoadState.STATE_NOT_LOAD;
					}
				}
			} catch (Throwable e) {
				String rootDomain = UrlUtils.extractDomain(url);
				String appDomain = AppConfig.getInstance(activity).getRootPath();
				if (rootDomain != null && rootDomain.equalsIgnoreCase(appDomain)) {
					// 本域名下的链接只吞掉异常，其它错误继续抛出
					if (e instanceof Exception) {
						return loadState;
					}
					throw e;
				}
				if (prevNodeName != null && prevNodeName.equalsIgnoreCase(activity.getString(R.string.external_link_node))) {
					loadState = NodeLoadState.STATE_NOT_LOAD;
				} else {
					nodeName = activity.getString(R.string.external_link_node);
					prevNodeName = nodeName;
					if (query == null) {
						query = "";
					}
					query+="&appid="+AppConfig.getInstance(activity).getAppId();
					StatisticsReporter.reportAction(activity, nodeName, 0, null);
					loadState = NodeLoadState.STATE_NEED_LOAD;
					if (failCount > 0) {
						loadState = NodeLoadState.STATE_NOT_LOAD;
					}
				}
			}
		}
		return loadState;
	}

	/**
	 * 异步去远程获取节点信息
	 * 
	 * @param useOldVersion
	 */
	private void loadNode(final boolean useOldVersion) {
		// Cleared here and set again by NodeRequestCallback when a request that had no cached copy
		// is cancelled or fails.
		this.cancelled = false;
		final String nodeUrl = this.buildRequestUrl();
		final String curNodeName = nodeName;
		// An empty request URL or node name counts as a failure: showFallbackNode(null) raises
		// failCount and still ends the pending listener.
		if (nodeUrl == null || nodeUrl.trim().length() == 0 || curNodeName == null || curNodeName.trim().length() == 0) {
			this.showFallbackNode(null);
			return;
		}

		final int loadStrategy = Constants.NODE_LOAD_STRATEGY;
		final UiAttriStore store = UiAttriStore.getInstance(activity);
		final KeyValuePair oldItem = store.getItem(nodeUrl);
		Log.i("NodeProcesser", "nodeUrl:" + nodeUrl);
		// With a cached copy and a strategy other than network-only, the cache is shown at once.
		// Cache-only stops here; otherwise the network result may replace it. refresh passes false
		// and skips this step.
		if (useOldVersion && loadStrategy != Constants.LOAD_STRATEGY_NETWORK_ONLY && oldItem != null) {
			showFallbackNode(oldItem);
			if (loadStrategy == Constants.LOAD_STRATEGY_CACHE_ONLY) {
				return;
			}
		}
		// Only one request is kept in flight; the previous one is cancelled and its loading bar
		// hidden before the new one starts.
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			Log.i("NodeProcesser", "cancel for " + (curNodeName == null ? "null" : curNodeName));
			this.loadTask = null;
			activity.uiController.loading_bar.hideLoadingBar();
		}
		// The callback captures the cached item and node name at this moment, so later changes to
		// the shared fields do not affect how its result is judged.
		this.loadTask = new NodeLoadTask(activity, new NodeRequestCallback(this, oldItem, loadStrategy, useOldVersion, curNodeName));
		final String[] requestParams = new String[2];
		// Rebuilt from the same fields, so it equals nodeUrl; the second slot stays null.
		requestParams[0] = this.buildRequestUrl();
		Log.i("NodeProcesser", "Params:" + requestParams[0]);
		loadTask.execute(requestParams);
		activity.uiController.loading_bar.showLoadingBar();
	}

	/**
	 * Concatenates the root path, dispatcher path, query, "&node=" and nodeName; for example,
	 * query "id=3" and node "news" end in "id=3&node=news". A null query becomes "" first. If
	 * reading the configuration throws, "" is returned, and loadNode treats that as a failure.
	 */
	private String buildRequestUrl() {
		String requestUrl = "";
		if (query == null) {
			query = "";
		}
		try {
			requestUrl = AppConfig.getInstance(activity).getRootPathProperty() + Constants.DISPATCHER_PATH + query + "&node=" + nodeName;

			return requestUrl;
		} catch (Exception e) {
			// 获取配置失败时返回空字符串
		}
		return requestUrl;
	}

	/**
	 * Uses the app base URL as the cache key. A cached global node is rendered and the entry page
	 * opened at once; otherwise NodeTaskListener runs the same two steps once the request
	 * succeeds.
	 */
	public final void loadGlobalNode() {
		final UiAttriStore store = UiAttriStore.getInstance(this.activity);
		final String nodeKey = AppConfig.getInstance(this.activity).getAppBaseUrl();
		final KeyValuePair oldGlobalNode = store.getItem(nodeKey);
		Log.i("NodeProcesser", "old global node is null:" + (oldGlobalNode == null));
		if (oldGlobalNode != null) {
			applyNode(oldGlobalNode);
			pageLayout.loadNewPage(AppConfig.getInstance(this.activity).getEntryUrl());
		} else {
			final NodeLoadTask loadTask = new NodeLoadTask(activity, new NodeTaskListener(this));
			final String[] requestParams = new String[2];
			requestParams[0] = AppConfig.getInstance(this.activity).getAppBaseUrl();
			loadTask.execute(requestParams);
		}
	}

	/**
	 * Renders the node's arrays asynchronously and moves splash progress to 80.
	 */
	public final void applyNode(KeyValuePair node) {
		nodeRenderer.loadArrayAsync(node);
		this.activity.uiController.splash.setProgress(80);
	}

	/**
	 * 根据URL的远程接口来更新页面
	 * 
	 * @param url
	 * @param callback
	 */
	public final void load(final String url, final NodeStateListener callback) {
		// Stored so that showFallbackNode can finish it once the node is rendered; a null callback
		// is allowed.
		this.listener = callback;
		NodeLoadState resolveResult = this.resolveUrl(url);
		if (resolveResult == NodeLoadState.STATE_USE_LOCAL) {
			// For local layouts the listener is finished before rendering and then cleared, so
			// showFallbackNode does not fire it a second time.
			if (this.listener != null) {
				this.listener.onFinish();
				this.listener = null;
			}
			KeyValuePair fallbackNode = LocalNodeWrapper.wrap(url);
			this.showFallbackNode(fallbackNode);
		} else if (resolveResult == NodeLoadState.STATE_NEED_LOAD) {
			this.loadNode(true);
		} else if (resolveResult == NodeLoadState.STATE_NOT_LOAD) {
			if (this.listener != null) {
				this.listener.onFinish();
			}
			this.listener = null;
		} else if (resolveResult == NodeLoadState.STATE_USE_NULL) {
			// Unresolvable input renders the layout wrapped under "default_layout";
			// showFallbackNode then finishes the listener.
			KeyValuePair defaultNode = LocalNodeWrapper.wrap("default_layout");
			this.showFallbackNode(defaultNode);
		}
	}

	/**
	 * Reloads the current node from the network without first showing the cached copy.
	 */
	public final void refresh() {
		this.loadNode(false);
	}

	/**
	 * 页面组件改动了自己的数据（如图库的点赞数）。组件拿到的是节点数据的副本，缓存的节点不需要更新
	 */
	public final void notifyDataChanged() {
	}

	public final void showFallbackNode(final KeyValuePair node) {
		// A null node counts as a failed load but is still passed to the renderer.
		if (node == null) {
			failCount++;
		}
		nodeRenderer.loadLayoutAsync(node);
		// The listener is cleared after firing, so each load notifies it at most once.
		if (this.listener != null) {
			this.listener.onFinish();
			this.listener = null;
		}
	}

	AppcloudActivity activity = null;

	WebViewContainer pageLayout = null;

	public volatile NodeStateListener listener = null;

	public NodeLoadTask loadTask = null;

	public LayoutStyle nodeRenderer;

	// 当前的节点
	public String nodeName;

	// 之前的节点
	public String prevNodeName;

	// 请求时附带的查询信息
	public String query;
	
	public volatile boolean cancelled = false;

	/**
	 * Raised only by showFallbackNode(null).
	 */
	private int failCount = 0;

	/**
	 * Expects the activity's mainLayout.browser to exist already; it is kept as pageLayout.
	 */
	public NodeProcessor(AppcloudActivity app) {
		this.activity = app;
		this.pageLayout = this.activity.mainLayout.browser;
		this.nodeRenderer = new LayoutStyle(app);
	}
}
