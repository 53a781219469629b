/*
 * Runs a UAC login with the captured user name, password and app key, first making the api's
 * mUser_API the activity's result listener so it is in place before login starts.
 */
package com.obvanex.appcloud.core.appui.api;

import com.fenberen.imuapp.sdk.UserApi;

final class LoginRunnable implements Runnable {
	final User_API api;
	final String userName;
	final String password;
	final String appKey;

	LoginRunnable(User_API api, String userName, String password, String appKey) {
		this.api = api;
		this.userName = userName;
		this.password = password;
		this.appKey = appKey;
	}

	@Override
	public final void run() {
		this.api.mActivity.setResultListener(this.api.mUser_API);
		UserApi.loginUac(this.api.mActivity, this.userName, this.password, this.appKey);
	}
}
