/*
 * No-network handler registered by WebViewContainer. It shows a dialog that offers the Wi-Fi
 * settings or a reload of the current page.
 */
package com.obvanex.appcloud.core.layout;

import android.app.AlertDialog;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.dispatch.ActivityCallback;
import com.obvanex.appmill_s239.R;

final class NoNetworkCallback implements ActivityCallback
{
	final WebViewContainer owner;
	NoNetworkCallback(WebViewContainer o) { owner = o; }
	
	@Override
	public final void onActivity(AppcloudActivity a) {
    	// The dialog appears only while the container's activity lacks window focus, and it is
    	// built on the activity passed in.
    	if(!owner.activity.hasWindowFocus()){
    		new AlertDialog.Builder(a)
            .setTitle(R.string.no_net)
            .setMessage(R.string.no_net_message)
            .setPositiveButton(R.string.setting, new SettingsDialogListener(this, a))
            .setNegativeButton(R.string.refresh, new RefreshDialogListener(this))
            .show();
    	}
	}
}
