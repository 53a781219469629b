/* Stand-in for the social-share SDK's single-sign-on handler: keyed by its request code; no
 * sign-in is made, so an authorization result is only logged. */
package com.umeng.socialize.controller;

import android.content.Intent;
import android.util.Log;

public abstract class UMSsoHandler {
	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.i("UMSsoHandler", "authorizeCallBack " + requestCode + "/" + resultCode);
	}
}
