/*
 * String helpers for URLs: split a query into a lowercase parameter map, compare two URLs by path
 * and shared parameters, and pull a domain or an IP with port out of a URL.
 */
package com.obvanex.appcloud.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlUtils {
	/**
	 * 解析URL返回参数哈希表
	 */
	public static Map parseQuery(String url) {
		Map params = new HashMap();
		String lower = url.trim().toLowerCase();
		String[] array = lower.split("[?]");
		String q = null;
		if (lower.length() > 1 && array.length > 1 && array[1] != null)
			q = array[1];
		if (q != null) {
			String[] qItems = q.split("[&]");
			for (int i = 0; i < qItems.length; i++) {
				String[] qItem = qItems[i].split("[=]");
				if (qItem.length > 1)
					params.put(qItem[0], qItem[1]);
				else if (qItem[0].length() > 0)
					params.put(qItem[0], "");
			}
		}
		return params;
	}

	/**
	 * 判断两URL是否相同
	 */
	public static boolean isSameUrlParams(String url1, String url2) {
		// The paths before ? must match case-insensitively. After that, only keys both URLs have
		// are compared, so "p?a=1&b=2" and "P?A=1&c=3" count as the same.
		if (url1 == null || url1.length() == 0 || url2 == null
				|| url2.length() == 0 || !stripQuery(url1).equals(stripQuery(url2)))
			return false;
		Map params1 = parseQuery(url1);
		Map params2 = parseQuery(url2);

		Iterator its = params1.entrySet().iterator();
		while (its.hasNext()) {
			Map.Entry elem1 = (Map.Entry) its.next();
			String key1 = (String) elem1.getKey();
			String value1 = (String) elem1.getValue();
			if (params2.containsKey(key1)
					&& !((String) params2.get(key1)).equals(value1))
				return false;
		}
		return true;
	}

	/**
	 * 提取资源请求地址的域名
	 */
	public static String extractDomain(String url) {
		try {
			String pattern = "(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)";
			Pattern _pattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
			Matcher matcher = _pattern.matcher(url);
			matcher.find();
			return matcher.group();
		} catch (Exception exc) {
			try {
				String pattern = "(?<=http://|\\.)([0-9]+)\\.([0-9]+)\\.([0-9]+)\\.([0-9]+)\\:([0-9]+)";
				Pattern _pattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
				Matcher matcher = _pattern.matcher(url);
				matcher.find();
				return matcher.group();
			} catch (Exception exc1) {
				return null;
			}
		}
	}

	/**
	 * 去除URL中的参数部分
	 */
	private static String stripQuery(String url) {
		String s = url.trim().toLowerCase();
		String[] array = s.split("[?]");
		String path = null;
		if (s.length() > 0 && array.length > 0 && array[0] != null)
			path = array[0];
		return path;
	}
}
