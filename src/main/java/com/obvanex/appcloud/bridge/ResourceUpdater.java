/*
 * Starts the version check on a background thread and supplies the app version code that
 * UpdateRunnable compares with the stored one.
 */
package com.obvanex.appcloud.bridge;

import android.content.Context;

import com.obvanex.appcloud.activity.AppcloudActivity;

/**
 * 功能：比较版本信息，并根据情况拷贝资源文件
 */
public final class ResourceUpdater {
	public static void checkUpdate(final Context context, final Object lockObj) {
		new Thread(new UpdateRunnable(lockObj, context)).start();
	}

	/**
	 * 获取App当前版本号
	 */
	static int getVersionCode(final Context context) {
		// The context must be an AppcloudActivity; any other Context fails the cast.
		AppcloudActivity activity = (AppcloudActivity) context;
		return activity.uiController.util.getVersionCode();
	}

	/**
	 * Set to true by UpdateRunnable when assets are recopied.
	 */
	public static volatile boolean updating = false;
}
