/*
 * On creation, stores the application as the instance getContext returns and as
 * AppConstants.appContext; getContext returns null before that.
 */
package com.obvanex.appmill_s239;

import android.app.Application;
import android.content.Context;

import com.obvanex.appcloud.bridge.AppConstants;

public class WacoApplication extends Application {

	private static WacoApplication instance;
	
	public static Context getContext(){
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppConstants.appContext = this;
	}

}
