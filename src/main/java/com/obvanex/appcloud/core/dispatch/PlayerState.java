package com.obvanex.appcloud.core.dispatch;

import com.obvanex.appcloud.activity.AppcloudActivity;

/**
 * 媒体页的打开者与返回数据
 */
public final class PlayerState {
	/** 打开媒体页的页面 */
	public static AppcloudActivity activity;
	/** 打开时传入的标记 */
	public static String tag;
	/** 媒体页关闭时留下的播放状态 */
	public static String state;
}
