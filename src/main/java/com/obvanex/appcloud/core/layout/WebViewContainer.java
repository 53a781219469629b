/*
 * Shows one pull-to-refresh web view at a time and caches every view it creates in a map keyed by
 * URL, so returning to a URL reattaches its existing view instead of rebuilding it. New views are
 * configured once in configureWebView, tagged with their own PullRefreshOptions, stored in the map
 * and shown; showView later restores the options from that tag. Loads made through appManager.load
 * finish asynchronously in UrlLoadCallback or UrlReloadCallback. Most public methods act on the
 * current webView field, so a page must be loaded or opened first.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obvanex.appcloud.activity.ActivityWebClient;
import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.DeviceInfo;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.bridge.UrlUtils;
import com.obvanex.appcloud.core.appui.clazz.AppcloudWebview;
import com.obvanex.appcloud.core.dispatch.ActivityDispatcher;
import com.obvanex.appcloud.core.dispatch.ActivityListenerList;
import com.obvanex.appcloud.core.dispatch.Marker;
import com.obvanex.appcloud.core.dispatch.RunnableList;
import com.obvanex.appcloud.core.dispatch.StringListenerList;
import com.obvanex.appcloud.core.options.PullRefreshOptions;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class WebViewContainer extends LinearLayout {
	/**
	 * Maps a URL string to its PullToRefreshWebView. Entries are added by loadNewPage and openUrl
	 * and removed only by destroyWebView. Lookups compare keys with UrlUtils.isSameUrlParams, not
	 * with exact equality.
	 */
	private HashMap webViewMap = new HashMap();
	public PullToRefreshWebView webView;
	public String currentUrl;
	public StringPairListener jsCallback;
	public Marker pageListener;

	/**
	 * Options of the view currently shown. The same object is stored as that view's tag, so
	 * changes made by applyConfig are still there when the page is shown again.
	 */
	PullRefreshOptions options;

	AppcloudActivity activity;
	/**
	 * pageEvents holds runnables that run once when a cached page is shown again. switchPage and
	 * openUrl discard them on every call, whether they ran or not.
	 */
	public final ActivityListenerList noNetEvents;
	public final RunnableList pageEvents;
	public final ActivityDispatcher activityEvents;
	public final StringListenerList stateEvents;

	/**
	 * The context must be an AppcloudActivity, or the cast throws. Registers the no-network dialog
	 * callback and the activity cleanup callback.
	 */
	public WebViewContainer(Context c) {
		super(c);
		activity = (AppcloudActivity) c;
		noNetEvents = new ActivityListenerList();
		pageEvents = new RunnableList();
		activityEvents = new ActivityDispatcher();
		stateEvents = new StringListenerList();
		setOrientation(VERTICAL);
		noNetEvents.add(new NoNetworkCallback(this));
		activityEvents.add(new ActivityReadyCallback(this));
	}

	/**
	 * Applies the fixed WebView setup to a new view, or does nothing if the inner view is already
	 * destroyed. It installs the FullscreenVideoClient that goBack later casts the chrome client
	 * to, so every view this class shows must pass through here.
	 */
	private void configureWebView(PullToRefreshWebView pullView) {
		final AppcloudWebview wv = pullView
				.getRefreshableView();
		if (wv.isDestroyed())
			return;
		WebView.enablePlatformNotifications();
		wv.setInitialScale(100);
		wv.setVerticalScrollBarEnabled(false);
		wv.setFocusable(true);
		WebSettings ws = wv.getSettings();
		ws.setUserAgentString(DeviceInfo.getUserAgent());
		ws.setLightTouchEnabled(true);
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ws.setSupportZoom(false);
		ws.setDomStorageEnabled(true);
		ws.setDatabaseEnabled(true);
		ws.setSaveFormData(true);
		ws.setSavePassword(false);
		ws.setBuiltInZoomControls(true);
		ws.setPluginsEnabled(true);
		if (android.os.Build.VERSION.SDK_INT > 7) {
			ws.setPluginState(WebSettings.PluginState.ON);
		}
		// Downloads, focus changes and page navigation are routed to listeners tied to this
		// container and its activity.
		wv.setDownloadListener(new WebDownloadListener(this));
		wv.setOnFocusChangeListener(new WebViewFocusListener(this, wv));
		wv.setWebViewClient(new ActivityWebClient(activity));
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		if (Build.VERSION.SDK_INT < 8) {
			ws.setAppCacheEnabled(false);
		} else {
			ws.setAppCacheEnabled(true);
		}
		// 8 * 1048576 = 8388608 bytes of app cache, stored in the app's cache directory.
		ws.setAppCacheMaxSize(8 * 1048576);
		String appCachePath = wv.getContext().getCacheDir().getAbsolutePath();
		ws.setAllowFileAccess(true);
		ws.setAppCachePath(appCachePath);
		ws.setLoadsImagesAutomatically(true);
		String databasePath = wv.getContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		ws.setDatabasePath(databasePath);
		wv.setBackgroundColor(0x00000000);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		activity.uiController.addJsInterfaces(wv);
		CookieSyncManager.getInstance().startSync();
		pullView.setDisableScrollingWhileRefreshing(false);
		AppcloudWebview refreshable = pullView.getRefreshableView();
		refreshable.setWebChromeClient(new FullscreenVideoClient(this, pullView));				
		refreshable.requestFocusFromTouch();				
	}
	
	/**
	 * Reattaches a cached view as the only child and takes the options back from its tag. It loads
	 * no URL, so the page keeps its earlier content.
	 */
	private void showView(PullToRefreshWebView view, String url)
	{
		webView = view;
		
		options = (PullRefreshOptions) webView.getTag();
		currentUrl = url;
		removeAllViews();
		addView(webView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Returns the first cached view whose key matches by isSameUrlParams, or null. If several keys
	 * match, HashMap iteration order decides which one is returned.
	 */
	private PullToRefreshWebView findWebView(String url)
	{
		Iterator itr = webViewMap.keySet().iterator();
		while(itr.hasNext())
		{
			String key = itr.next().toString();
			if(UrlUtils.isSameUrlParams(url, key))
			{
				return (PullToRefreshWebView) webViewMap.get(key);
			}
		}
		return null;
	}
	/**
	 * Uses the same matching as findWebView and reduces it to a yes or no answer.
	 */
	private boolean hasWebView(String url){
		Iterator itr = webViewMap.keySet().iterator();
		while(itr.hasNext())
		{
			String key = itr.next().toString();
			if(UrlUtils.isSameUrlParams(url, key))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * 设置刷新模式
	 * @param mode 刷新模式
	 */
	public final void setRefreshMode(int mode)
	{
		// Acts on the current view only, so a page must already be loaded.
		webView.setMode(mode);
	}
	/**
	 * 设置JS回调
	 * @param callback 需要回调的方法,会回传loading的URL,soucre来源
	 */
	public final void setJsCallback(StringPairListener callback)
	{
		jsCallback = callback;
	}
	/**
	 * 设置是否允许下拉刷新或上拉加载更多
	 * @param enable true允许,false禁止
	 */
	public final void setPullEnabled(boolean enable)
	{
		// Passes the flag straight to setDisableScrollingWhileRefreshing; pull-to-refresh itself
		// is switched by applyConfig or disablePullToRefresh.
		webView.setDisableScrollingWhileRefreshing(enable);
	}
	/**
	 * 加载新页面
	 * @param url 需要加载内容的链接
	 */
	public final void loadNewPage(String url)
	{			
		// Always creates a fresh view, even when the URL is already cached, and replaces the map
		// entry stored under the same key string. The content arrives through loadCurrentUrl, so
		// it waits for appManager.load to finish.
		options = new PullRefreshOptions();
		currentUrl = url;
		webView = new PullToRefreshWebView(activity, 1);
		configureWebView(webView);
		webView.setTag(options);
		webViewMap.put(url, webView);
		removeAllViews();
		addView(webView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		loadCurrentUrl();
	}
	public final void loadCurrentUrl()
	{
		loadUrl(currentUrl);
	}
	/**
	 * 刷新样式设置
	 * @param configJson JSON类型字符串
	 */
	public final void applyConfig(String configJson)
	{
		// A local alias of the same object as this.options, so the updates below reach the widget
		// calls that follow. Missing keys keep their current values, except bgColor, which is
		// parsed again from an empty string when the key is absent.
		PullRefreshOptions options = this.options;
		JSONObject json = JsonUtil.parseJSONObject(configJson);
		if(json!=null){
			options.visible = JsonUtil.optBoolean(json, "visible", options.visible);
			options.pullEnabled = JsonUtil.optBoolean(json, "pullToRefreshEnabled", options.pullEnabled);			
			options.bgColor = AppConstants.parseColor(JsonUtil.optString(json, "bgColor", ""));
			options.mode = JsonUtil.optInt(json, "pullToRefreshMode", options.mode);
			options.pullDownScript = JsonUtil.optString(json, "pullDownCallbackJS", options.pullDownScript);
			options.pullUpScript = JsonUtil.optString(json, "pullUpCallbackJS", options.pullUpScript);			
			options.pullText = JsonUtil.optString(json, "pullUpText", options.pullText);
			options.refreshingText = JsonUtil.optString(json, "pullUpRefreshingText", options.refreshingText);
			options.releaseText = JsonUtil.optString(json, "releaseUpText", options.releaseText);
		}
		// The stored options are pushed onto the current view even when the JSON failed to parse.
		webView.setPullToRefreshEnabled(this.options.pullEnabled);
		webView.setMode(this.options.mode);
		webView.setOnRefreshListener(new PageRefreshListener(this));		
		webView.setPullLabel(this.options.pullText);
		webView.setRefreshingLabel(this.options.refreshingText);
		webView.setReleaseLabel(this.options.releaseText);	
		// Any bgColor other than -2 becomes a ColorDrawable; -2 leaves the inner view transparent.
		if(this.options.bgColor!=-2)
		{
			webView.getRefreshableView().setBackgroundDrawable(new ColorDrawable(this.options.bgColor));
		}
		else
		{
			webView.getRefreshableView().setBackgroundColor(0x00000000);
		}
		webView.setVisibility(this.options.visible ? View.VISIBLE : View.GONE);
	}
	/**
	 * 设置滚动条状态
	 * @param enabled 是否显示滚动条
	 */
	public final void setScrollBarsEnabled(boolean enabled)
	{
		WebView view = webView.getRefreshableView();
		view.setHorizontalScrollBarEnabled(enabled);
		view.setVerticalScrollBarEnabled(enabled);
		view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}
	
	/**
	 * Reloads the inner WebView directly, without appManager or the loading bar. The no-network
	 * dialog's refresh button uses this method.
	 */
	public final void reload() {
		webView.getRefreshableView().reload();
	}
	
	/**
	 * Does nothing when the URL matches the current one by isSameUrlParams. A cached view is shown
	 * and its pending page events run; otherwise a new page is created and loaded, and pending
	 * events are discarded without running.
	 */
	public final void switchPage(String url)
	{
		if(!UrlUtils.isSameUrlParams(url, currentUrl))
		{
			PullToRefreshWebView s_web = findWebView(url);
			if(s_web==null)
			{
				loadNewPage(url);
			}
			else
			{
				showView(s_web, url);
				pageEvents.runAndClear();
			}
			pageEvents.clear();
		}
	}
	
	/**
	 * 禁用webview下拉刷新
	 */
	public final void disablePullToRefresh() {
		webView.setPullToRefreshEnabled(false);
	}
	
	/**
	 * Unlike switchPage, it does not skip the current URL. For an uncached URL, it loads the page
	 * directly in the WebView instead of through appManager. UrlReloadCallback reaches it after
	 * loadUrlAndNotify's load finishes.
	 */
	public final void openUrl(String url) {
		PullToRefreshWebView s_web = findWebView(url);
		if (s_web != null) {
			showView(s_web, url);
			pageEvents.runAndClear();
		} else {
			options = new PullRefreshOptions();
			currentUrl = url;
			webView = new PullToRefreshWebView(activity, 1);
			configureWebView(webView);
			webView.setTag(options);
			webViewMap.put(url, webView);
			removeAllViews();
			addView(webView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			webView.getRefreshableView().loadUrl(url);
		}
		pageEvents.clear();
	}
	/**
	 * Removes the current view from the layout but leaves it in the map and in the webView field,
	 * so later calls still act on it. Returns null only when there is no current view.
	 */
	public final PullToRefreshWebView detachWebView()
	{
		PullToRefreshWebView detach = null;
		if(webView!=null)
		{
			detach = webView;
			removeView(webView);
		}
		return detach;
	}
	/**
	 * Only ends the pull-to-refresh state of the current view; no content is reloaded.
	 */
	public final void reloadView()
	{
		webView.onRefreshComplete();
	}
	/**
	 * 重新加载网页
	 * @param url 重新加载内容的链接
	 */
	public final void loadUrl(String url)
	{
		// Null or empty URLs are ignored, and the log line prints the literal text null in both
		// cases.
		if(url == null || url.length()==0)
		{
			Log.i("loadurl", "url:" + null + ", return");
			return;
		}
		activity.uiController.loading_bar.showLoadingBar();			
		// The callback captures the view that is current at this moment, so the URL lands in that
		// view even if another page is shown before the load finishes.
		activity.appManager.load(url, new UrlLoadCallback(this, webView, url));
	}
	
	public final void loadUrlAndNotify(final String url)
	{
		if(url == null || url.length()==0)
		{
			Log.i("loadurl", "url:" + null + ", return");
			return;
		}
		boolean urlReloadFlag=hasWebView(url) && hasWebView(currentUrl);
		if(urlReloadFlag){
			if(pageListener!=null){
				Marker marker=pageListener;
			}
		}
		// The page opens only after appManager.load finishes, through UrlReloadCallback and then
		// openUrl.
		activity.appManager.load(url, new UrlReloadCallback(this, url));
		
		// jsCallback is told about the URL right away, before the load completes, with the fixed
		// source value sname.
		if(jsCallback!=null)
		{
			jsCallback.onValueChanged(url, "sname");
		}
	}

	/**
	 * Blank scripts are skipped. Callers pass javascript: URLs, such as the comment bar's send
	 * call, and these run inside the current page.
	 */
	public final void loadScript(String script) {
		if(script == null || script.trim().length() <= 0)
		{					
			return;
		}
		webView.getRefreshableView()
				.loadUrl(script);
	}

	/**
	 * Returns true only when a fullscreen video was showing and has been exited, which consumes
	 * the back press. Otherwise it returns false so the caller handles back itself.
	 */
	public final boolean goBack() {
		if (webView != null) {
			AppcloudWebview wv = webView.getRefreshableView();
			FullscreenVideoClient client = (FullscreenVideoClient)wv.getChromeClient();
			if(client.isFullscreen())
			{
				client.exitFullscreen();
				return true;
			}
		}
		return false;
	}
	public final void destroyWebView()
	{
		// Destroys the current view first, then every other cached view; the identity check keeps
		// the current view from being destroyed twice. The map is cleared, but the webView field
		// still points to the destroyed view.
		if (webView != null) {
			webView.getRefreshableView().destroy();	
		}
		// the cached pages are destroyed too
		Iterator itr = webViewMap.values().iterator();
		while (itr.hasNext()) {
			PullToRefreshWebView cached = (PullToRefreshWebView) itr.next();
			if (cached != webView) {
				cached.getRefreshableView().destroy();
			}
		}
		webViewMap.clear();
	}
}
