/*
 * Lazily built singleton that holds key=value settings read from a config file in the app assets.
 * getInstance parses the file on the first call and then stores the domain taken from the
 * root_path setting; later calls return the same instance and ignore their context. The getters
 * build the app base URL and the entry URL from root_path, home_page and app_id, and a URL set
 * through setCustomUrl takes the place of the entry URL.
 */
package com.obvanex.appcloud.bridge;

import android.content.Context;

import com.obvanex.appcloud.core.popup.ToastHandler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * 获取应用配置属性
 * 
 */
public final class AppConfig {
	private static AppConfig instance = null;
	private Hashtable properties;

	private String rootPath = null;

	private String customUrl = null;

	private AppConfig(final Context context) {
		loadProperties(context);
	}

	public static AppConfig getInstance(final Context context) {

		if (instance == null) {
			instance = new AppConfig(context);
			// rootPath is set after construction because it needs the properties that the
			// constructor loaded.
			instance.rootPath = UrlUtils.extractDomain(instance
					.getRootPathProperty());
		}

		return instance;
	}

	/**
	 * 加载应用资源包配置参数
	 */
	private void loadProperties(final Context context) {
		properties = new Hashtable();
		InputStream input = null;
		try {
			input = context.getAssets().open(AppConstants.CONFIG_FILE_NAME);
			final BufferedReader bufReader = new BufferedReader(
					new InputStreamReader(input));
			String line;
			while ((line = bufReader.readLine()) != null) {
				// With a split limit of 2, any later '=' stays in the value; for example,
				// home_page=a?b=c gives the name home_page and the value a?b=c.
				final String[] parts = line.split("=", 2);
				if (parts.length >= 2) {
					final String name = parts[0].trim();
					final String value = parts[1].trim();
					// Lines without '=', or whose name or value is blank after trimming, are
					// skipped.
					if (name.length() > 0 && value.length() > 0) {
						if (properties.contains(name)) {
							properties.remove(name);
						}
						properties.put(name, value);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If the file is missing or unreadable, the table stays empty or partly filled, and a
			// toast names the file for 5000 ms.
			final ToastHandler toastHandler = new ToastHandler(context);
			toastHandler.showToastMessage(
					"没有找到配置文件:" + AppConstants.CONFIG_FILE_NAME, 5000);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final String getRootPath() {
		return rootPath;
	}

	/**
	 * 设置自定义加载应用首页面URL
	 */
	public final void setCustomUrl(final String url) {
		customUrl = url;
	}

	/**
	 * 应用资源包根路径URL
	 */
	public final String getAppBaseUrl() {
		// This is plain string concatenation, so a missing key appears as the text null inside the
		// URL.
		return (String) properties.get("root_path") + AppConstants.APP_PATH_PREFIX
				+ getAppId();
	}

	public final String getRootPathProperty() {
		return (String) properties.get("root_path");
	}

	public final String getAppId() {
		return (String) properties.get("app_id");
	}

	/**
	 * 应用入口 url
	 */
	public final String getEntryUrl() {
		// An empty custom URL counts as unset; otherwise the URL is root_path + home_page +
		// "?appid=" + app_id.
		return customUrl != null && customUrl.length() > 0 ? customUrl
				: (String) properties.get("root_path")
						+ (String) properties.get("home_page")
						+ "?appid=" + getAppId();

	}

	public final Hashtable getProperties() {
		return properties;
	}
}
