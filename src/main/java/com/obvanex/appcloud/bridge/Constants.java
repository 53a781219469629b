/*
 * Link prefixes, open targets and node-request pieces shared by the link-handling code.
 * normalizeUrl resolves a media address through its redirects, one HEAD request per hop.
 */
package com.obvanex.appcloud.bridge;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：链接前缀、打开目标与节点请求的常量
 */
public final class Constants {
	// 链接前缀，去掉后交给对应的处理方式
	public static final String SCHEME_TARGET_SCRIPT = "javascript:";
	public static final String NATIVE_CALL_SCRIPT = "native:";
	public static final String SCHEME_PHONE = "phone:";
	public static final String SCHEME_OPEN_TAG = "open:";
	public static final String SCHEME_TARGET_MAP = "geo:";
	public static final String SCHEME_TARGET_MAP_APIS = "http://maps.google.com/";
	public static final String SCHEME_BAIDU_WEB = "http://map.baidu.com/";

	// 打开目标，及带目标的链接前缀
	public static final String TARGET_NEW_WINDOW = "_blank";
	public static final String TARGET_ITSELF = "_self";
	public static final String TARGET_JS_POP = "_pop";
	public static final String TARGET_TAB = "_tab";
	public static final String TARGET_SCHEME = "_app";
	/**
	 * Each target-prefixed scheme is the target plus ':', for example "_blank:".
	 */
	public static final String SCHEME_TARGET_NEW_WINDOW = TARGET_NEW_WINDOW + ":";
	public static final String SCHEME_TARGET_ITSELF = TARGET_ITSELF + ":";
	public static final String SCHEME_TARGET_POP = TARGET_JS_POP + ":";
	public static final String SCHEME_TARGET_TAB = TARGET_TAB + ":";
	public static final String SCHEME_TARGET_APP = TARGET_SCHEME + ":";

	/**
	 * The same string as AppConstants.LAUNCH_TOKEN, "launch_url".
	 */
	public static final String INSTANT_URL_FLAG = AppConstants.LAUNCH_TOKEN;

	public static final String PHOTO_CID_PARAM = "cid=";
	public static final String SINGLE_PIC_QUERY = "&singlepic=1";
	/** root_path + DISPATCHER_PATH + query + "&node=" + 节点名 */
	public static final String DISPATCHER_PATH = "dispatcher?";

	// 节点加载策略
	public static final int LOAD_STRATEGY_NETWORK_ONLY = 1;
	public static final int LOAD_STRATEGY_CACHE_ONLY = 2;
	/** 先显示缓存，再从网络加载，不同时更新 */
	public static final int NODE_LOAD_STRATEGY = 3;

	/**
	 * 跟随重定向取得媒体的最终地址，失败时返回原地址
	 */
	public static String normalizeUrl(String url) {
		String current = url;
		try {
			// At most five hops are made; after the fifth redirect, the last Location is returned
			// without being requested.
			for (int i = 0; i < 5; i++) {
				HttpURLConnection conn = (HttpURLConnection) new URL(current).openConnection();
				conn.setInstanceFollowRedirects(false);
				conn.setRequestMethod("HEAD");
				// Each hop can block up to 10 s to connect and 10 s to read, so this must run off
				// the main thread.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				int code = conn.getResponseCode();
				String location = conn.getHeaderField("Location");
				conn.disconnect();
				// Stops at any non-3xx code, or at a redirect that has no Location header.
				if (code < 300 || code >= 400 || location == null) {
					return current;
				}
				// Location is resolved against the current address, so a relative redirect such as
				// "/b.mp3" keeps the host.
				current = new URL(new URL(current), location).toString();
			}
		} catch (Exception e) {
			// Any failure, including timeouts and malformed URLs, returns the original address
			// rather than a partly followed chain.
			return url;
		}
		return current;
	}
}
