/* Stand-in for the music SDK's parser of the BestPay order in a processPay message. */
package com.fenberen.imuapp.utils;

import com.a.a.a.a;

import org.json.JSONObject;

public final class ParseUtil {
	/**
	 * The order is the message object itself; null when there is none.
	 */
	public static a parseOrderInfo(JSONObject json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		return new a(json.toString());
	}
}
