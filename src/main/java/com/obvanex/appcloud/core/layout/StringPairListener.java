/*
 * Callback that receives a label and an image string together.
 */
package com.obvanex.appcloud.core.layout;

/**
 * 接收两个字符串参数的回调接口。
 * 
 */
public interface StringPairListener {
	void onValueChanged(String label, String image);
}
