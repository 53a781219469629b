/*
 * Holds app-wide mutable state (debug flag, application context, current page, push support,
 * redirect target) next to shared constants and a few string helpers. Many constants are aliases
 * of one value, so code comparing against them cannot tell the aliased names apart. parseColor
 * turns configured colour text into an int, with -2 as its no-colour result. toFileName maps an
 * address to the MD5 hex name that BitmapCache uses for disk copies, and getFileNameFromUrl
 * delegates to it.
 */
package com.obvanex.appcloud.bridge;

import android.content.Context;
import android.graphics.Color;

import com.obvanex.appcloud.activity.AppcloudActivity;

import java.security.MessageDigest;

/**
 * 功能：应用常量与公共转换方法
 */
public final class AppConstants {
	public static boolean DEBUG = false;

	/** 应用上下文，在 WacoApplication.onCreate 中设置 */
	public static Context appContext = null;

	/** 当前显示的页面 */
	public static AppcloudActivity currentActivity = null;

	/** 是否支持推送 */
	public static boolean pushSupported = true;

	/** assets 中的配置文件名，每行 name=value */
	public static final String CONFIG_FILE_NAME = "config.properties";

	/** root_path + APP_PATH_PREFIX + app_id 为全局节点地址 */
	public static final String APP_PATH_PREFIX = "app?appid=";

	// ManifestCache 的缓存状态
	public static final int STATUS_LOCAL = 0;
	/**
	 * Only three distinct status values exist (0, 1 and 2) and every later name reuses one of
	 * them, so two aliases of the same value cannot both be case labels in one switch.
	 */
	public static final int STATUS_NETWORK = 1;
	public static final int STATUS_CHECK_MODIFIED = 2;
	public static final int STATUS_EXPIRED = STATUS_CHECK_MODIFIED;
	/**
	 * STATUS_FAILED equals STATUS_NETWORK (1), so a failed load and a network load compare equal.
	 */
	public static final int STATUS_FAILED = STATUS_NETWORK;
	// 以下名称均表示本地副本可用
	public static final int STATUS_VALID = STATUS_LOCAL;
	public static final int FILE_STATUS_LATEST = STATUS_LOCAL;
	public static final int CACHE_CURRENT = STATUS_LOCAL;
	public static final int CACHE_HIT = STATUS_LOCAL;
	public static final int CACHE_VALID = STATUS_LOCAL;
	public static final int CACHE_UP_TO_DATE = STATUS_LOCAL;
	public static final int CACHE_STATUS_VALID = STATUS_LOCAL;
	public static final int CACHE_STATUS_READY = STATUS_LOCAL;

	// 布局节点中的 context 编号；MAIN_TOOLBAR..SIDE_MENU 必须连续
	public static final int CONTEXT_COMMON = 0;
	public static final int CONTEXT_MAIN_TOOLBAR = 1;
	public static final int CONTEXT_SUB_TOOLBAR = 2;
	public static final int CONTEXT_TOP_PANEL = 3;
	public static final int CONTEXT_BOTTOM_PANEL = 4;
	public static final int CONTEXT_SIDE_MENU = 5;
	public static final int CONTEXT_AUDIO = 6;
	public static final int CONTEXT_GALLERY = 7;
	public static final int CONTEXT_MASK = 8;
	public static final int CONTEXT_BG_IMAGE = 9;
	public static final int CONTEXT_WEBVIEW = 10;
	public static final int CONTEXT_VIDEO = 11;
	public static final int CONTEXT_ADS = 12;
	public static final int CONTEXT_CONFIG = 13;
	public static final int CONTEXT_COMMENT_BAR = 14;
	public static final int CONTEXT_DOWNLOADER = 15;
	/** 标题栏（头部）所在的 context */
	public static final int LOCAL_CONTEXT = CONTEXT_MAIN_TOOLBAR;
	public static final int TITLE_CONTEXT = CONTEXT_MAIN_TOOLBAR;
	/** 按钮背景图按标签宽度居中裁剪的类型 */
	public static final int CROP_TYPE = CONTEXT_SIDE_MENU;

	/** 以此开头的图片地址为应用内的 drawable 名称 */
	public static final String RES_PREFIX = "res://";
	public static final String ICON_PREFIX = RES_PREFIX;
	/** 链接以此开头时调用本地 JS 模块，形如 api.func("json") */
	public static final String SCRIPT_PREFIX = Constants.NATIVE_CALL_SCRIPT;
	/**
	 * The same text as Constants.SCHEME_TARGET_SCRIPT, but declared as a separate literal.
	 */
	public static final String JS_PREFIX = "javascript:";

	// 弹出窗口动画
	public static final String ANIM_POP = "pop";
	public static final String ANIM_SLIDE = "slide";
	/**
	 * Popups slide unless another animation name is given.
	 */
	public static final String DEFAULT_ANIMATION = ANIM_SLIDE;

	public static final String KEY_CALLBACK = "callback";
	public static final String KEY_TARGET = "target";
	public static final String DIALOG_TYPE_SHOW = "showdialog";
	public static final String DIALOG_TYPE_TIP = "tip";

	// Intent 参数：要打开的地址
	public static final String LAUNCH_TOKEN = "launch_url";
	/**
	 * All these extra keys are the same string, so putting two of them into one Intent keeps only
	 * the last value written.
	 */
	public static final String URL_EXTRA_KEY = LAUNCH_TOKEN;
	public static final String EXTRA_URL = LAUNCH_TOKEN;
	public static final String EXTRA_LAUNCH_PARAM = LAUNCH_TOKEN;
	public static final String EXTRA_SUB_ACTIVITY_URL = LAUNCH_TOKEN;
	public static final String VIEW_SINGLE_PIC = "view_single_pic";
	/**
	 * EXTRA_SHOW_SUB_ACTIVITY and VIEW_SINGLE_PIC are one key, as are the index and
	 * picture-address pairs below.
	 */
	public static final String EXTRA_SHOW_SUB_ACTIVITY = VIEW_SINGLE_PIC;
	public static final String VIEW_PIC_INDEX = "view_pic_index";
	public static final String EXTRA_SUB_ACTIVITY_POSITION = VIEW_PIC_INDEX;
	public static final String PICTURE_URL_KEY = "picture_url";
	public static final String EXTRA_IMAGE_URL = PICTURE_URL_KEY;
	/** 宫格图片详情页追加在当前地址后的参数 */
	public static final String GRID_DETAIL_SUFFIX = Constants.SINGLE_PIC_QUERY;

	// 启动目标
	public static final String DIRECT_TARGET = Constants.TARGET_NEW_WINDOW;
	/**
	 * Both resolve to "_blank".
	 */
	public static final String DOWNLOAD_TARGET = DIRECT_TARGET;
	/**
	 * Not final: it starts as "_blank", and any reassignment is seen by every later reader.
	 */
	public static String redirectTarget = DIRECT_TARGET;
	public static final String LAUNCH_PARAM_SOURCE = Constants.TARGET_TAB;

	// 广播
	public static final String CLOSE_ACTIVITY_ACTION = "com.obvanex.appcloud.action.CLOSE_ALL.";
	/**
	 * The action ends with '.', and CloseActivityReceiver appends the package name to it, so each
	 * app gets its own close action.
	 */
	public static final String ACTION_EXIT_PREFIX = CLOSE_ACTIVITY_ACTION;
	public static final String EXIT_ACTION_PREFIX = CLOSE_ACTIVITY_ACTION;
	public static final String ACTION_AUDIO_PAUSE = "com.obvanex.appcloud.action.AUDIO_PAUSE";
	public static final String ACTION_AUDIO_RESUME = "com.obvanex.appcloud.action.AUDIO_RESUME";
	public static final String ACTION_VOICE_PLAY = "com.obvanex.appcloud.action.VOICE_PLAY";
	public static final String ACTION_VOICE_STOP = "com.obvanex.appcloud.action.VOICE_STOP";
	/**
	 * The same string as ACTION_VOICE_STOP, so a receiver registered for one also gets the other.
	 */
	public static final String ACTION_WHISPER_STOP = ACTION_VOICE_STOP;
	public static final String ACTION_WHISPER_COMPLETE = "com.obvanex.appcloud.action.WHISPER_COMPLETE";
	public static final String FIRST_AUDIO_ACTION = ACTION_AUDIO_PAUSE;
	public static final String SECOND_AUDIO_ACTION = ACTION_AUDIO_RESUME;
	public static final String THIRD_AUDIO_ACTION = ACTION_VOICE_PLAY;
	public static final String FOURTH_AUDIO_ACTION = ACTION_VOICE_STOP;
	/** 视频开始时暂停音乐，结束时恢复 */
	public static final String ACTION_VIDEO_PLAY_START = ACTION_AUDIO_PAUSE;
	/**
	 * These reuse the audio pause and resume actions, so receivers cannot tell a video event from
	 * a direct pause or resume.
	 */
	public static final String ACTION_VIDEO_PLAY_END = ACTION_AUDIO_RESUME;

	/** 视频横屏的设计尺寸 */
	public static final int DESIGN_WIDTH = 480;
	public static final int DESIGN_HEIGHT = 320;

	/**
	 * 解析 "0xAARRGGBB" 或 "#RRGGBB" 形式的颜色，空或无效时返回 -2
	 */
	public static int parseColor(String color) {
		// Null, empty and whitespace-only text all return -2 without parsing.
		if (color == null || color.trim().length() == 0) {
			return -2;
		}
		color = color.trim();
		try {
			if (color.startsWith("#")) {
				// Color.parseColor throws IllegalArgumentException for text it doesn't recognise;
				// the catch below turns that into -2.
				return Color.parseColor(color);
			}
			if (color.startsWith("0x") || color.startsWith("0X")) {
				// Parsed as a long so that eight hex digits with a high alpha fit, and the cast
				// keeps the low 32 bits: "0xFF000000" gives 4278190080L, which becomes -16777216.
				// Too many digits throw NumberFormatException, an IllegalArgumentException, and
				// fall through to -2.
				return (int) Long.parseLong(color.substring(2), 16);
			}
		} catch (IllegalArgumentException e) {
			// 无效颜色
		}
		// Text with neither a # nor a 0x prefix also ends here.
		return -2;
	}

	/**
	 * 节点缓存的键：完整地址，不同的 &node= 地址互不相同
	 */
	public static String getDomain(String url) {
		// The address is returned unchanged, so two addresses that differ in any character,
		// including the query, are separate keys.
		return url;
	}

	/**
	 * 地址最后一段路径（不含查询串）
	 */
	public static String getFileName(String url) {
		String path = url;
		int index = path.indexOf('?');
		if (index >= 0) {
			path = path.substring(0, index);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 地址以 "/" 结尾时的下载文件名
	 */
	public static String getFileNameFromUrl(String url) {
		// The shape of the address is ignored; the result is always toFileName's digest name.
		return toFileName(url);
	}

	/**
	 * 地址对应的缓存文件名：地址的 MD5，不含路径分隔符
	 */
	public static String toFileName(String url) {
		try {
			// MD5 yields 16 bytes, so the name is 32 lowercase hex characters with no path
			// separators.
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff mask turns a negative byte into 0..255, so byte -1 formats as "ff";
				// %02x pads small values, so 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Fallback when MD5 or UTF-8 is unavailable: the mask clears the sign bit, so the name
			// never starts with '-'.
			return String.valueOf(url.hashCode() & 0x7fffffff);
		}
	}

	/**
	 * 是否全部由数字组成
	 */
	public static boolean isNumeric(String text) {
		// Needs at least one ASCII digit; null and empty text give false, and no numeric range is
		// checked.
		return text != null && text.matches("[0-9]+");
	}
}
