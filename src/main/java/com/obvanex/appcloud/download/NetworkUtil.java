/*
 * Reports whether the device has a connected active network, and exposes the proxy host and port
 * read by the download code.
 */
package com.obvanex.appcloud.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class NetworkUtil {
	private static String tag = "NetWork";

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// No active network at all is treated the same as one that is not connected.
		NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isConnected()) {
			Log.i(tag, "The net was bad!");
			return false;
		} else {
			Log.i(tag, "The net was connected");
			return true;
		}
	}

	/**
	 * proxyHost starts as null and no method here sets it; NotificationDownloadTask only applies a
	 * proxy when it is non-null.
	 */
	private static int proxyPort = 0;
	private static String proxyHost = null;

	public static int getProxyPort() {
		return proxyPort;
	}

	public static String getProxyHost() {
		return proxyHost;
	}

}
