package com.obvanex.appcloud.bridge;

/**
 * 功能：URL处理结果监听
 */
public interface UrlResultListener {
	/**
	 * 处理结果
	 * 
	 * @param result
	 */
	public void onResult(String result);
}
