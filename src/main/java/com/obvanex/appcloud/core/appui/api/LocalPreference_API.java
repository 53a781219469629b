package com.obvanex.appcloud.core.appui.api;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.PushService;
import com.obvanex.appcloud.core.appui.clazz.UiModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于操作SharedPreference，其中有一个特别机制，在SPECIALKEY下保存多个key value对。 
 */
public class LocalPreference_API extends BaseAPI {

	private String TAG = "LocalPreference_API";
	/**
	 * This name is the module name seen by scripts and also part of the preferences file name.
	 * Changing it points every method at a different, empty file.
	 */
	public static String INTERFACE_NAME = "localpreferece";
	//特殊机制必要的参数
	public static String SPECIALKEY = "special_key";
	
	/**
	 * Built after super(context), so getCtx() is available. Example: package "com.example.app"
	 * gives the file "localpreferece_com.example.app", opened in private mode.
	 */
	private String instanceName = INTERFACE_NAME + "_" + getCtx().getPackageName();
	
	public LocalPreference_API(AppcloudActivity context) {
		super(context);
	}
	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	/**
	 * 保存一类型为float的数据。
	 * <br><b>调用方法: appcloud.module("localpreferece").putFloat(key, value);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>key :参数名称</li>
	 * <li>value :float类型</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void putFloat(String key,float value) {
		// commit() writes synchronously, so each put blocks the calling thread until the value is
		// on disk.
		SharedPreferences sp = getCtx().getSharedPreferences(instanceName, Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putFloat(key, value);
		e.commit();
	}
	
	/**
	 * 保存一类型为boolean的数据。
	 * <br><b>调用方法: appcloud.module("localpreferece").putBoolean(key, value);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>key :参数名称</li>
	 * <li>value :boolean类型</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void putBoolean(String key,boolean value) {
		//push_message交由PushService处理
		if("push_message".equalsIgnoreCase(key))
		{
			PushService.setPushEnabled(mActivity, value);
		}else{
		SharedPreferences sp = getCtx().getSharedPreferences(instanceName, Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean(key, value);
		e.commit();
		}
	}

	/**
	 * 保存一类型为int的数据。
	 * <br><b>调用方法: appcloud.module("localpreferece").putInt(key, value);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>key :参数名称</li>
	 * <li>value :int类型</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void putInt(String key, int value) {
		SharedPreferences sp = getCtx().getSharedPreferences(instanceName, Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putInt(key, value);
		e.commit();
	}
	/**
	 * 保存一类型为long的数据。
	 * <br><b>调用方法: appcloud.module("localpreferece").putLong(key, value);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>key :参数名称</li>
	 * <li>value :long类型</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void putLong(String key, long value) {
		SharedPreferences sp = getCtx().getSharedPreferences(instanceName, Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putLong(key, value);
		e.commit();
	}
	/**
	 * 保存一类型为String的数据。
	 * <br><b>调用方法: appcloud.module("localpreferece").putString(key, value);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>key :参数名称</li>
	 * <li>value :String类型</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void putString(String key, String value) {
		SharedPreferences sp = getCtx().getSharedPreferences(instanceName, Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString(key, value);
		e.commit();
	}
	
	/**
	 * 获取一类型为float的数据。
	 * <br><b>调用方法: var value= appcloud.module("localpreferece").getFloat(key, value);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>key :参数名称</li>
	 * <li>value :float类型</li>
	 * </ul> 
	* <p><b>返回说明：</b>float key所对应的值，或者是default value
	 */
	@JavascriptInterface
	public float getFloat(String key,Float value) {
		// The default is a boxed Float, so a null default throws NullPointerException when
		// unboxed. A key stored under another type makes SharedPreferences throw
		// ClassCastException.
		SharedPreferences sp = getCtx().getSharedPreferences(instanceName, Activity.MODE_PRIVATE);
		return sp.getFloat(key, value);
	}
	/**
	 * 获取一类型为boolean的数据。
	 * <br><b>调用方法: var value= appcloud.module("localpreferece").getBoolean(key, value);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>key :参数名称</li>
	 * <li>value :boolean类型</li>
	 * </ul> 
	* <p><b>返回说明：</b> boolean key所对应的值，或者是default value
	 */
	@JavascriptInterface
	public boolean getBoolean(String key,boolean value) {
		SharedPreferences sp = getCtx().getSharedPreferences(instanceName, Activity.MODE_PRIVATE);
		return sp.getBoolean(key, value);

	}
	/**
	 * 获取一类型为int的数据。
	 * <br><b>调用方法: var value= appcloud.module("localpreferece").getInt(key, value);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>key :参数名称</li>
	 * <li>value :int类型</li>
	 * </ul> 
	* <p><b>返回说明：</b>int key所对应的值，或者是default value
	 */
	@JavascriptInterface
	public int getInt(String key,int value) {
		SharedPreferences sp = getCtx().getSharedPreferences(instanceName, Activity.MODE_PRIVATE);
		return sp.getInt(key, value);
	}
	/**
	 * 获取一类型为long的数据。
	 * <br><b>调用方法: var value= appcloud.module("localpreferece").getLong(key, value);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>key :参数名称</li>
	 * <li>value :long类型</li>
	 * </ul> 
	* <p><b>返回说明：</b>long key所对应的值，或者是default value
	 */
	@JavascriptInterface
	public long getLong(String key,Long value) {
		// Same rule as getFloat: a null Long default throws NullPointerException on unboxing.
		SharedPreferences sp = getCtx().getSharedPreferences(instanceName, Activity.MODE_PRIVATE);
		return sp.getLong(key, value);
	}
	/**
	 * 获取一类型为String的数据。
	 * <br><b>调用方法: var value= appcloud.module("localpreferece").getString(key, value);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>key :参数名称</li>
	 * <li>value :String类型</li>
	 * </ul> 
	* <p><b>返回说明：</b>String key所对应的值，或者是default value
	 */
	@JavascriptInterface
	public String getString(String key,String value) {
		SharedPreferences sp = getCtx().getSharedPreferences(instanceName, Activity.MODE_PRIVATE);
		return sp.getString(key, value);
	}
	/**
	 * 保存一由多个key value对组成的特殊机制数据。
	 * <br><b>调用方法: appcloud.module("localpreferece").putSpecial(key, value);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>key :参数名称</li>
	 * <li>value :String类型</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void putSpecial(String key,String value) {
		JSONObject json;
		try {
		SharedPreferences sp = getCtx().getSharedPreferences(instanceName, Activity.MODE_PRIVATE);
		
		// All special pairs live in one JSON object string under SPECIALKEY. Example:
		// putSpecial("a","1") then putSpecial("b","2") stores {"a":"1","b":"2"}.
		String srcString = sp.getString(SPECIALKEY, "");
		
			if("".equals(srcString)){
				json = new JSONObject();
			}
			else {
				// Stored text that is not valid JSON throws JSONException. It is only printed,
				// nothing is written, and the unreadable value stays.
				json = new JSONObject(srcString);
			}
			// A new key is added and a changed value replaces the old one. An equal value leaves
			// the object unchanged, but the string is still written back.
			if(!json.has(key)){
				json.put(key, value);
			}else if(json.has(key) && !value.equals(json.get(key))){				
				json.put(key, value);
			}
			Editor e = sp.edit();
			e.putString(SPECIALKEY, json.toString());
			e.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 移除一由多个key value对组成的特殊机制数据。
	 * <br><b>调用方法: appcloud.module("localpreferece").removeSpecial(key);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>key :参数名称</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void removeSpecial(String key) {
		JSONObject json;
		try {
		SharedPreferences sp = getCtx().getSharedPreferences(instanceName, Activity.MODE_PRIVATE);
		
		String srcString = sp.getString(SPECIALKEY, "");
		
			if("".equals(srcString)){
				json = new JSONObject();
			}
			else {
				json = new JSONObject(srcString);
			}
			// A missing key still rewrites the entry, so an empty store becomes "{}".
			if(json.has(key)){
				json.remove(key);
			}	
			Editor e = sp.edit();
			e.putString(SPECIALKEY, json.toString());
			e.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 移除所有由多个key value对组成的特殊机制数据。
	 * <br><b>调用方法: appcloud.module("localpreferece").removeAllSpecial();</b>
	 */
	@JavascriptInterface
	public void removeAllSpecial() {
		// Drops the whole SPECIALKEY entry, so getSpecial returns "" afterwards.
		remove(SPECIALKEY);
	}
	
	/**
	 * 获取由多个key value对组成的特殊机制数据。
	 * <br><b>调用方法: var value= appcloud.module("localpreferece").getSpecial();</b>|
	 * <p><b>返回说明：</b>String key所对应的值，或者是空字符
	 */
	@JavascriptInterface
	public String getSpecial() {
		SharedPreferences sp = getCtx().getSharedPreferences(instanceName, Activity.MODE_PRIVATE);
		
		// Returns the raw JSON text of all special pairs, or "" when none are stored.
		return sp.getString(SPECIALKEY, "");
	}
	/**
	 * 移除key所对应的数据。
	 * <br><b>调用方法: appcloud.module("localpreferece").remove(key);</b>
	 * <p><b>参数说明：</b>
	 * <ul>
	 * <li>key :参数名称</li>
	 * </ul> 
	 */
	@JavascriptInterface
	public void remove(String key) {
		SharedPreferences sp = getCtx().getSharedPreferences(instanceName, Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		e.remove(key);
		e.commit();
	}
	
	public UiModule getNewInterface(WebView view) {
		return null;
	}

	public UiModule getInheritInterface(WebView view) {
		return null;
	}
}
