/*
 * Dialog button handler that opens the system Wi-Fi settings screen from the given activity, with
 * a slide animation.
 */
package com.obvanex.appcloud.core.layout;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.obvanex.appcloud.activity.AppcloudActivity;

final class SettingsDialogListener implements DialogInterface.OnClickListener
{
	final NoNetworkCallback owner;
	final AppcloudActivity activity;
	
	SettingsDialogListener(NoNetworkCallback n, AppcloudActivity a) { owner = n; activity = a; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        // Must directly follow startActivity so that the slide animation applies to that
        // transition.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
