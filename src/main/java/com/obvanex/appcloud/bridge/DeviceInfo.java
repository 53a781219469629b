/*
 * Collects device facts once per process. load reads the IMSI and the WebView user agent and
 * stores the OS version, model and IMSI in a static map; the loaded flag, checked under the class
 * lock, keeps it from running twice. getValue triggers load, but getImsi and getUserAgent return
 * whatever load has set so far: empty and null before it. init runs display setup before loading.
 */
package com.obvanex.appcloud.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息：屏幕参数、IMSI、UserAgent 与系统版本
 */
public final class DeviceInfo {
	private static final Map values = new HashMap();// 设备属性
	private static String imsi = "";
	private static String userAgent = null;
	private static boolean loaded = false;

	/**
	 * 启动时调用：初始化屏幕参数并读取设备信息
	 */
	public static void init(Activity activity) {
		ImageUtil.initDisplay(activity);
		load(activity);
	}

	@SuppressWarnings("unchecked")
	public static synchronized void load(Context context) {
		if (loaded) return;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getSubscriberId needs phone-state permission; a SecurityException lands in the catch
			// and leaves the IMSI empty.
			String id = tm == null ? null : tm.getSubscriberId();
			imsi = id == null ? "" : id;
		} catch (Exception e) {
			// 没有权限或没有 SIM 卡
			imsi = "";
		}
		try {
			userAgent = WebSettings.getDefaultUserAgent(context);
		} catch (Exception e) {
			// Falls back to the JVM's http.agent property when WebView cannot supply a user agent.
			userAgent = System.getProperty("http.agent");
		}
		values.put("platform_version", Build.VERSION.RELEASE);
		values.put("model", Build.MODEL);
		values.put("imsi", imsi);
		loaded = true;
	}

	public static String getValue(Context context, String key) {
		load(context);
		Object value = values.get(key);
		// Unknown keys give an empty string rather than null.
		return value == null ? "" : value.toString();
	}

	public static String getImsi() {
		return imsi;
	}

	public static String getUserAgent() {
		return userAgent;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Returns false when there is no active network, when it is not connected, or when it is
		// not Wi-Fi.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
