/*
 * Finishes the held activity when a broadcast's action equals the close-all prefix plus that
 * activity's own package name, so apps sharing the prefix don't close each other's screens.
 */
package com.obvanex.appcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvanex.appcloud.bridge.AppConstants;

/**
 * 关闭Activity的广播接收器
 */
public class CloseActivityReceiver extends BroadcastReceiver {
	final BaseActivity activity;
	
	public CloseActivityReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(AppConstants.CLOSE_ACTIVITY_ACTION+activity.getPackageName())) {
			activity.finish();
			// The slide animation is set after finish so it applies to this activity's exit.
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}
}
