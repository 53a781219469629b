/*
 * Base for the app's activities: each registers a CloseActivityReceiver for an action made of
 * CLOSE_ACTIVITY_ACTION plus the package name, so one broadcast of that action reaches every live
 * instance, and unregisters it on destroy. Pause and resume also pass the activity to com.b.a.a.
 */
package com.obvanex.appcloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.obvanex.appcloud.bridge.AppConstants;

public class BaseActivity extends Activity{
	Context context = this;
	CloseActivityReceiver closeReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closeReceiver = new CloseActivityReceiver(this);
		IntentFilter filter = new IntentFilter(AppConstants.CLOSE_ACTIVITY_ACTION+getPackageName());
		registerReceiver(closeReceiver, filter);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is nulled after unregistering so a repeated destroy does not unregister twice.
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.a.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.a.b(this);
    }

}
