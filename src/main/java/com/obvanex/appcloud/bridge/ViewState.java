/*
 * Holds a view's attribute, button style, label style and content JSON, plus a map of per-view
 * JSON keyed by view id. The setters and getters hand out the same references, while clone builds
 * an independent copy by serializing each JSON object and parsing it again. getContent flattens
 * the id map into a JSON array and writes each id into its object as viewId.
 */
package com.obvanex.appcloud.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI视图状态类，可深拷贝其中的 JSON 数据
 */
public final class ViewState implements Cloneable {
	JSONObject attributes;
	JSONObject buttonStyle;
	JSONObject labelStyle;
	JSONObject contentJson;
	/**
	 * Keys are Integer view ids and values are JSONObjects; clone and getContent cast entries
	 * to these types.
	 */
	Map viewsById = new HashMap();

	/**
	 * Makes a deep copy by round-tripping through toString and the JSONObject constructor; null
	 * gives null, and a parse error also gives null.
	 */
	private static JSONObject copyJson(JSONObject json) {
		if (json == null)
			return null;
		try {
			return new JSONObject(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public final Map getButtons() {
		return this.viewsById;
	}

	/**
	 * 设置标签样式JSON 对象
	 */
	public final void setLabelStyle(JSONObject json) {
		this.labelStyle = json;
	}

	/**
	 * put writes viewId into the stored objects themselves, so the map's entries change as well.
	 * An entry whose key or value has the wrong type is skipped by the empty catch, and the array
	 * follows HashMap iteration order, not id order.
	 */
	public final JSONArray getContent() {
		if (this.viewsById == null) {
			return null;
		}
		final JSONArray array = new JSONArray();
		JSONObject jsonObj = new JSONObject();
		int viewId;
		// 循环遍历map数据，
		for (final Iterator it = viewsById.entrySet().iterator(); it.hasNext();) {
			try {
				final Map.Entry entry = (Map.Entry) it.next();
				viewId = (Integer) entry.getKey();
				jsonObj = (JSONObject) entry.getValue();
				jsonObj.put("viewId", viewId);
				array.put(jsonObj);
			} catch (Exception e) {

			}
		}
		return array;
	}

	/**
	 * 设置内容JSON 对象
	 */
	public final void setContentData(JSONObject json) {
		this.contentJson = json;
	}

	public final JSONObject getLabelStyle() {
		return this.labelStyle;
	}

	/**
	 * 设置样式JSON 对象
	 */
	public final void setAttributes(JSONObject json) {
		this.attributes = json;
	}

	@Override
	public final Object clone() {
		ViewState object = null;
		try {
			// 直接调用Object对象的clone()方法
			object = (ViewState) super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println(e.toString());
			object = null;
		}

		// super.clone copies the fields shallowly, so each JSON field and the map are replaced
		// below with fresh copies; fields that are null stay null.
		if (this.attributes != null)
			object.attributes = copyJson(this.attributes);

		if (this.buttonStyle != null)
			object.buttonStyle = copyJson(this.buttonStyle);

		if (this.labelStyle != null)
			object.labelStyle = copyJson(this.labelStyle);

		if (this.contentJson != null)
			object.contentJson = copyJson(this.contentJson);

		if (this.viewsById != null) {
			Map views = this.viewsById;
			HashMap copies = new HashMap();
			Iterator iterator = views.keySet().iterator();
			while (iterator.hasNext()) {
				Integer key = (Integer) iterator.next();
				JSONObject originalJson = (JSONObject) views.get(key);
				JSONObject copy = copyJson(originalJson);
				// A view whose JSON fails to copy is left out of the cloned map.
				if (copy != null) {
					copies.put(key, copy);
				}
			}
			object.viewsById = copies;
		}

		return object;
	}

	public final JSONObject getContentData() {
		return this.contentJson;
	}

	/**
	 * 设置按钮样式JSON 对象
	 */
	public final void setButtonStyle(JSONObject json) {
		this.buttonStyle = json;
	}

	public final JSONObject getAttributes() {
		return this.attributes;
	}

	public final JSONObject getButtonStyle() {
		return this.buttonStyle;
	}

}
