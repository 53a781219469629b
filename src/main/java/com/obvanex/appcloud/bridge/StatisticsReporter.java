/*
 * Static helper that sends usage events through UserApi. startStatistics reads the use_statistics
 * flag from the app's manifest metadata and starts the SDK's media-flux computation; reportAction
 * does nothing while that flag is 0. reportAction maps a page path to an action id and an action
 * name, and reportJsAction turns three JavaScript action strings into reportAction calls. Because
 * the flag is shared, any reportAction call made before startStatistics is dropped.
 */
package com.obvanex.appcloud.bridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenberen.imuapp.sdk.UserApi;

import java.util.HashMap;

/**
 * 用户统计辅助类
 */
public final class StatisticsReporter {
	/**
	 * Zero means reporting is off, and zero is also the starting value.
	 */
	private static int useStatistics = 0;

	/**
	 * 初始化统计模块
	 */
	public static void startStatistics(final Context context) {
		int flag = 0;
		try {
			final PackageManager packageManager = context.getPackageManager();
			final ApplicationInfo ai = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			final Bundle metaData = ai.metaData;
			// Bundle.getInt returns 0 when the key is absent, and if there is no metadata at all
			// the exception is caught, so flag stays 0.
			flag = metaData.getInt("use_statistics");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The media-flux computation starts whatever the flag value is.
		UserApi.startComputeMediaFlux(context);
		useStatistics = flag;
	}

	public static void reportJsAction(final Context context,
			final String actionType) {
		// actionType must not be null; any string other than these three is ignored.
		if (actionType.equals("javascript:share()")) {
			reportAction(context, "shareto_ajax", 0, null);
		} else if (actionType.equals("javascript:collect()")) {
			reportAction(context, "favorites_ajax", 0, null);
		} else if (actionType.equals("javascript:comment()")) {
			reportAction(context, "commentpub_ajax", 0, null);
		}
	}

	public static void reportAction(final Context context,
			final String pagePath, final int fileFormat, String content) {
		if (useStatistics == 0) {
			return;
		}
		// Most page paths map to action 27, photo and newsgallery map to 3, and the action-like
		// paths get their own ids; for example, shareto_ajax gives doshare with 10.
		String actionId;
		// actionName starts as the page path and is renamed only for the action-like paths below.
		String actionName = pagePath;

		/******************* 统计Actionid **************************************/
		if (pagePath == null) {
			actionId = "27";
		} else if (pagePath.equals("index")) {
			actionId = "27";
		} else if (pagePath.equals("musicdetails")
				|| pagePath.equals("musiccontent") || pagePath.equals("music")) {
			actionId = "27";
		} else if (pagePath.equals("videodetails")
				|| pagePath.equals("videocontent") || pagePath.equals("video")) {
			actionId = "27";
		} else if (pagePath.equals("albumlist")
				|| pagePath.equals("albumcontent") || pagePath.equals("albums")) {
			actionId = "27";
		} else if (pagePath.equals("newsgallery")) {
			actionId = "3";
		} else if (pagePath.equals("newsdetails")
				|| pagePath.equals("newscontent") || pagePath.equals("news\t")) {
			actionId = "27";
		} else if (pagePath.equals("performcontent")
				|| pagePath.equals("perform\t")) {
			actionId = "27";
		} else if (pagePath.equals("about\t")) {
			actionId = "27";
		} else if (pagePath.equals("photo")) {
			actionId = "3";
		} else if (pagePath.equals("link")) {
			actionId = "27";
		} else if (pagePath.equals("copyright")) {
			actionId = "27";
		} else if (pagePath.equals("setting")) {
			actionId = "27";
		} else if (pagePath.equals("account")) {
			actionId = "27";
		} else if (pagePath.equals("fanswall")) {
			actionId = "27";
		} else if (pagePath.equals("praise_ajax")) {
			actionName = "doPraise";
			actionId = "5";
		} else if (pagePath.equals("commentpub_ajax")) {
			actionName = "doComment";
			actionId = "11";
		} else if (pagePath.equals("favorites_ajax")) {
			actionName = "doFavorite";
			actionId = "5";
		} else if (pagePath.equals("binding")) {
			actionName = "doBinding";
			actionId = "0";
		} else if (pagePath.equals("ranking")
				|| pagePath.equals("favorites")) {
			actionId = "27";
		} else if (pagePath.equals("showform")) {
			actionId = "27";
		} else if (pagePath.equals("help_form")) {
			actionName = "help";
			actionId = "0";
		} else if (pagePath.equals("more")) {
			actionId = "27";
		} else if (pagePath.equals("slink")) {
			actionId = "27";
		} else if (pagePath.equals("shareto_ajax")) {
			actionName = "doshare";
			actionId = "10";
		} else if (pagePath.equals("recom")) {
			actionId = "27";
		} else if (pagePath.equals("favorite_op")) {
			actionName = "undoFavorite";
			actionId = "6";
		} else if (pagePath.equals("exit")) {
			actionName = "exit";
			actionId = "27";
		} else if (pagePath.equals("launch")) {
			actionName = "launch";
			actionId = "27";
		} else {
			actionId = "27";
		}

		/******************* 统计content **************************************/
		switch (fileFormat) {
		// fileFormat 2 or 3 forces action 3 and keeps the caller's content, and any other value
		// replaces content with actionName; for example, reportAction(ctx, "favorites_ajax", 0,
		// null) sends action 5 with content doFavorite.
		case 2:
		case 3:
			actionId = "3";
			break;
		default:
			content = actionName;
			break;
		}

		HashMap params = new HashMap();

		// Any exception from UserApi.access is swallowed here, so a reporting failure does not
		// reach the caller.
		try {
			params.put("action", actionId);
			params.put("content", content);
			UserApi.access(context, params);
		} catch (Exception e) {
		}
	}

}
