/*
 * Decides for each resource URL whether to serve it locally, fetch it from the network or check it
 * for changes. Its state is a URL-to-last-modified map plus per-section URL lists from a cache
 * manifest. The map is persisted as a JSON array in the resList file by saveLastModified and
 * rebuilt by loadManifest. getCacheStatus reads both, so it reflects only what loadManifest and
 * setLastModified have put there.
 */
package com.obvanex.appcloud.bridge;

import android.util.Log;

import com.obvanex.appcloud.core.appui.beans.KeyValuePair;
import com.obvanex.appcloud.download.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于缓存清单管理
 */
public final class ManifestCache {

	/**
	 * These section numbers double as listsByType keys, and the parse loop creates one list for
	 * each value from 0 through 3.
	 */
	static int TYPE_PRELOAD = 0;// 清单中 PRELOAD: 段
	static int TYPE_CACHE = 1;// 清单中 CACHE: 段
	static int TYPE_NETWORK = 2;// 清单中 NETWORK: 段
	static int TYPE_FALLBACK = 3;// 清单中 FALLBACK: 段

	private boolean enabled = true;
	private KeyValuePair manifestEntry;// 缓存清单条目

	@SuppressWarnings("unchecked")
	private Map lastModifiedMap = new ConcurrentHashMap();// 最新更新时间列表
	@SuppressWarnings("unchecked")
	private Map listsByType = new HashMap();// 缓存列表
	/**
	 * saveLastModified and loadManifest both use these JSON field names, so changing one changes
	 * the file format on both sides.
	 */
	String resUrlKey = "res_url", lastModifiedKey = "last_modified";

	private static ManifestCache instance;

	private ManifestCache() {
	}

	/**
	 * 取得缓存管理单例
	 */
	public static ManifestCache getInstance() {
		if (instance == null) {
			instance = new ManifestCache();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	private boolean isInCacheList(String url) {
		if (listsByType.containsKey(TYPE_CACHE)) {
			List list = (List) listsByType.get(TYPE_CACHE);
			return list.contains(url);
		} else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private boolean isInPreloadList(String url) {
		if (listsByType.containsKey(TYPE_PRELOAD)) {
			List list = (List) listsByType.get(TYPE_PRELOAD);
			return list.contains(url);
		} else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private boolean isInNetworkList(String url) {
		if (listsByType.containsKey(TYPE_NETWORK)) {
			List list = (List) listsByType.get(TYPE_NETWORK);
			return list.contains(url);
		} else {
			return false;
		}
	}

	/**
	 * 返回网络资源最新更新时间
	 */
	public final String getLastModified(String url) {
		// Unknown URLs give "0", the same default loadManifest stores for entries without
		// last_modified.
		if (lastModifiedMap.containsKey(url))
			return lastModifiedMap.get(url).toString();
		else
			return "0";
	}

	@SuppressWarnings("unchecked")
	public final void setLastModified(String url, String lastModified) {
		// Writes only when the URL is new or its time has changed; nothing reaches disk until
		// saveLastModified.
		if (!lastModifiedMap.containsKey(url)
				|| !((String) lastModifiedMap.get(url)).equals(lastModified))
			lastModifiedMap.put(url, lastModified);
	}

	/**
	 * 返回缓存状态
	 */
	public final int getCacheStatus(String url) {
		// Offline always means local, and a URL never recorded in lastModifiedMap goes to the
		// network.
		if (!NetworkUtil.isNetworkConnected(AppConstants.appContext))
			return AppConstants.STATUS_LOCAL;
		if (!lastModifiedMap.containsKey(url))
			return AppConstants.STATUS_NETWORK;

		boolean inCacheManifest = (isInPreloadList(url)) || (isInNetworkList(url)) || (isInCacheList(url));
		// The check order decides overlaps: a URL in both the CACHE and NETWORK lists is served
		// locally. A recorded URL that is in no list falls through to a modified check.
		if (inCacheManifest) {
			if (isInCacheList(url))
				return AppConstants.STATUS_LOCAL;
			if (isInNetworkList(url))
				return AppConstants.STATUS_NETWORK;
			if (isInPreloadList(url))
				return AppConstants.STATUS_LOCAL;
		}
		return AppConstants.STATUS_CHECK_MODIFIED;
	}

	@SuppressWarnings("unchecked")
	public final void loadManifest() {
		manifestEntry = null;

		enabled = false;
		// The map is rebuilt from the file, so in-memory changes not yet written by
		// saveLastModified are dropped.
		lastModifiedMap.clear();

		/* 加载已保存的资源地址与对应的最后更新时间 */
		String resListPath = StoragePaths.getSubDir(AppConstants.appContext, "");
		String resListContent = FileSaver.readFile(resListPath, "resList");
		try {
			// A missing or unparsable file makes this throw, and the map stays empty.
			JSONArray jsonArray = new JSONArray(resListContent);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = JsonUtil.getJSONObjectAt(jsonArray, i);
				if (jsonObj == null)
					continue;
				String resUrl = JsonUtil.optString(jsonObj, resUrlKey, null);
				String lastModified = JsonUtil.optString(jsonObj, lastModifiedKey, "0");

				// Entries with a missing or empty URL are skipped.
				if (resUrl != null && resUrl.length() > 0)
					lastModifiedMap.put(resUrl, lastModified);
			}
		} catch (Exception exc) {

		}

		/* 解析缓存清单 */
		try {
			int i;
			listsByType.clear();
			String bufInfo = manifestEntry.getValue();
			String[] itemList = bufInfo.split("\r\n");
			// Lines that come before any section header count as CACHE entries.
			int currentType = TYPE_CACHE;
			for (i = TYPE_PRELOAD; i <= TYPE_FALLBACK; i++) {
				List list = new ArrayList();
				listsByType.put(i, list);
			}

			for (i = 0; i < itemList.length; i++) {
				itemList[i] = itemList[i].trim();
				if (itemList[i].equalsIgnoreCase("CACHE MENIFEST")
						|| itemList[i].startsWith("#")) {
					continue;
				} else if (itemList[i].equalsIgnoreCase("PRELOAD:")
						|| itemList[i].equalsIgnoreCase("CACHE:")
						|| itemList[i].equalsIgnoreCase("NETWORK:")
						|| itemList[i].equalsIgnoreCase("FALLBACK:")) {
					if (itemList[i].equalsIgnoreCase("PRELOAD:")) {
						currentType = TYPE_PRELOAD;
					} else if (itemList[i].equalsIgnoreCase("CACHE:")) {
						currentType = TYPE_CACHE;
					} else if (itemList[i].equalsIgnoreCase("NETWORK:")) {
						currentType = TYPE_NETWORK;
					} else if (itemList[i].equalsIgnoreCase("FALLBACK:")) {
						currentType = TYPE_FALLBACK;
					} else {
						currentType = TYPE_CACHE;
					}
				} else {
					// Only PRELOAD, CACHE and NETWORK entries are kept; lines under FALLBACK are
					// dropped.
					if (currentType >= 0 && currentType <= TYPE_NETWORK) {
						List curList = (List) listsByType.get(currentType);
						curList.add(itemList[i]);
					}
				}
			}
		} catch (Exception ex) {
			Log.i("CachList", "Parse Cache List error:" + ex.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	public final void saveLastModified() {
		if (lastModifiedMap != null) {
			Iterator it = lastModifiedMap.entrySet().iterator();
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonItem;
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String resUrl = (String) entry.getKey();
				String lastModified = (String) entry.getValue();
				jsonItem = new JSONObject();
				try {
					jsonItem.putOpt(resUrlKey, resUrl);
					jsonItem.putOpt(lastModifiedKey, lastModified);
					jsonArray.put(jsonItem);
				} catch (Exception exc) {

				}
			}
			// Overwrites resList with the whole map in the array form loadManifest reads, one
			// object per URL holding res_url and last_modified.
			FileSaver.writeFile(StoragePaths.getSubDir(AppConstants.appContext, ""), "resList", jsonArray.toString());
		}
	}
}
