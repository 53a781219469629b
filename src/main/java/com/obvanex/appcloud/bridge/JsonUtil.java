/*
 * Wraps org.json reads so that a null container, or a missing or mistyped value, yields a default
 * or null instead of an exception, logging the message at verbose level. The parse methods turn
 * strings into a JSONObject or JSONArray and return null on failure, and optJSONArray also accepts
 * an object whose values are objects.
 */
package com.obvanex.appcloud.bridge;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json utilities
 * 
 */
public final class JsonUtil {
	private static String LOG_TAG = "JSONUtil";

	public static int[] toIntArray(JSONArray json) {
		// Returns null for a null or empty array; an element that cannot be read as an int stays
		// 0, so [1, "x", 3] gives {1, 0, 3}.
		int[] arr = null;
		if (json != null) {
			int len = json.length();
			if (len > 0) {
				arr = new int[len];
				for (int i = 0; i < len; i++) {
					try {
						arr[i] = json.getInt(i);
					} catch (Exception e) {
						Log.v(LOG_TAG, e.getMessage());
					}
				}
			}
		}
		return arr;
	}

	public static float optFloat(JSONObject obj, String key, float defaultValue) {
		float ret = defaultValue;
		if (obj != null) {
			try {
				// A value that cannot be read as a number keeps defaultValue.
				ret = (float) obj.getDouble(key);
			} catch (Exception e) {
				Log.v(LOG_TAG, e.getMessage());
			}
		}
		return ret;
	}

	public static float optFloatAt(JSONArray json, int index) {
		// Falls back to 0, with no caller-chosen default.
		float ret = 0;

		if (json != null) {
			try {
				ret = (float) json.getDouble(index);
			} catch (Exception e) {
				Log.v(LOG_TAG, e.getMessage());
			}
		}

		return ret;
	}

	public static int optInt(JSONObject obj, String key, int defaultValue) {
		int ret = defaultValue;
		if (obj != null) {
			try {
				ret = obj.getInt(key);
			} catch (Exception e) {
				Log.v(LOG_TAG, e.getMessage());
			}
		}
		return ret;
	}

	public static int optIntFromArray(JSONArray json, int index, int defaultValue) {
		int ret = defaultValue;

		if (json != null) {
			try {
				ret = json.getInt(index);
			} catch (Exception e) {
				Log.v(LOG_TAG, e.getMessage());
			}
		}

		return ret;
	}

	public static long optLong(JSONObject obj, String key, long defaultValue) {
		long ret = defaultValue;
		if (obj != null) {
			try {
				ret = obj.getLong(key);
			} catch (Exception e) {
				Log.v(LOG_TAG, e.getMessage());
			}
		}
		return ret;
	}

	public static String optString(JSONObject obj, String key, String defaultValue) {
		String ret = defaultValue;
		if (obj != null) {
			try {
				ret = obj.getString(key);
			} catch (Exception e) {
				Log.v(LOG_TAG, e.getMessage());
			}
		}
		return ret;
	}

	public static String optFirstString(JSONArray json) {
		// Null for a null or empty array.
		String ret = null;
		if (json != null) {
			try {
				ret = json.getString(0);
			} catch (Exception e) {
				Log.v(LOG_TAG, e.getMessage());
			}
		}
		return ret;
	}
	
	public static JSONObject optJSONObject(JSONObject obj, String key) {
		JSONObject ret = null;
		if (obj != null) {
			try {
				ret = obj.getJSONObject(key);
			} catch (Exception e) {
				Log.v(LOG_TAG, e.getMessage());
			}
		}
		return ret;
	}

	public static JSONArray optJSONArray(JSONObject obj, String key) {
		JSONArray ret = null;
		if (obj != null) {
			try {
				ret = obj.getJSONArray(key);
			} catch (Exception e) {
				Log.v(LOG_TAG, e.getMessage());
			}

			// If the value is a JSONObject instead of a JSONArray,
			// collect its child JSONObjects into an array
			if (ret == null) {
				JSONObject children = optJSONObject(obj, key);
				if (children != null && children.length() != 0) {
					Iterator childrenKeyItr = children.keys();
					String childKey;
					while (childrenKeyItr.hasNext()) {
						childKey = childrenKeyItr.next().toString();
						JSONObject child = optJSONObject(children, childKey);
						if (child != null) {
							if (ret == null) {
								// Created only when a child qualifies, so an object with no object
								// values still returns null.
								ret = new JSONArray();
							}
							try {
								ret.put(child);
							} catch (Exception e) {
								Log.v(LOG_TAG, e.getMessage());
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Unlike optJSONArray, a non-array value falls back to defaultArray without trying the
	 * object-of-objects form.
	 */
	public static JSONArray optJSONArrayOrDefault(JSONObject obj, String key, JSONArray defaultArray) {
		JSONArray ret = defaultArray;
		if (obj != null) {
			try {
				ret = obj.getJSONArray(key);
			} catch (Exception e) {
				Log.v(LOG_TAG, e.getMessage());
			}
		}
		return ret;
	}

	/**
	 * Parses a JSONObject, returning null on any error
	 * 
	 * @param json
	 */
	public static JSONObject parseJSONObject(String json) {
		// Catches every exception, not only JSONException, and returns null without logging.
		JSONObject ret = null;
		try {
			ret = new JSONObject(json);
		} catch (Exception e) {
			// -- Ignore
		}
		return ret;
	}

	/**
	 * Only JSONException is caught and printed; other runtime exceptions reach the caller.
	 */
	public static JSONObject parseJSONObjectStrict(String json) {
		JSONObject ret = null;
		try {
			ret = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static JSONArray parseJSONArray(String json) {
		JSONArray ret = null;
		try {
			ret = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static JSONObject getJSONObjectAt(JSONArray jsonArray, int index) {
		JSONObject ret = null;
		if (jsonArray != null) {
			try {
				ret = jsonArray.getJSONObject(index);
			} catch (Exception e) {
				Log.v(LOG_TAG, e.getMessage());
			}
		}
		return ret;
	}

	public static boolean optBoolean(JSONObject json, String key, boolean rtn) {
		// A null json throws inside the try and is caught, so it also yields rtn, with a stack
		// trace printed.
		try {
			rtn = json.getBoolean(key);
		}catch(Exception e){
			e.printStackTrace();
		}
		return rtn;
	}
}
