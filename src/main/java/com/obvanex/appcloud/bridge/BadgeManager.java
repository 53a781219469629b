/*
 * Singleton that owns the badge data, read from the "badge" file in the data directory or created
 * empty. It starts one network fetch at a time, whose listener merges the response, saves it and
 * then releases this instance.
 */
package com.obvanex.appcloud.bridge;

import android.content.Context;

import com.obvanex.appcloud.download.NetLoader;

/**
 * 红点提示管理器
 */
public final class BadgeManager {
	BadgeData badgeData;// 红点数据
	private Context context;
	private NetLoader netLoader;
	private static BadgeManager instance;

	private BadgeManager(Context context) {
		this.context = context.getApplicationContext();
		badgeData = (BadgeData) FileSaver.loadObject(StoragePaths
				.getSubDir(AppConstants.appContext, StoragePaths.DATA_DIR), "badge");
		if (badgeData == null) {
			badgeData = new BadgeData(this);
		}
	}

	/**
	 * 返回单例实例
	 */
	public static BadgeManager getInstance(Context context) {
		if (instance == null) {
			instance = new BadgeManager(context);
		}
		return instance;
	}

	/**
	 * 释放该实例的引用
	 */
	public final void release() {
		// This also clears the singleton, so callers must call getInstance again before the next
		// load.
		badgeData = null;
		netLoader = null;
		context = null;
		instance = null;
	}

	/**
	 * 加载取得红点数据
	 */
	public final void loadBadges(ListCallback listener) {
		// A load that is still pending keeps netLoader set, so a second call is ignored along with
		// its listener.
		if (netLoader == null) {
			netLoader = new NetLoader(context, new BadgeLoadListener(this,
					listener));
			// 与推送地址一样，badge_url 以 "?" 或 "&" 结尾；带上次返回的 ts
			AppConfig config = AppConfig.getInstance(context);
			// The stored timestamp is sent as ts; it stays 0 until a response carries a nonzero
			// ts.
			netLoader.load(new String[] { config.getProperties().get("badge_url") + "appid=" + config.getAppId() + "&ts=" + badgeData.timestamp });
		}
	}
}
