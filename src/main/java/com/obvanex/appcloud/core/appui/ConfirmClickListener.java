/*
 * Yes-button handler of the exit confirmation dialog; it broadcasts the exit action.
 */
package com.obvanex.appcloud.core.appui;

import android.content.DialogInterface;
import android.content.Intent;

import com.obvanex.appcloud.bridge.AppConstants;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final ConfirmDialog owner;
	
	ConfirmClickListener(ConfirmDialog owner) { this.owner = owner; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The action is EXIT_ACTION_PREFIX plus this package name, so the broadcast is specific to
		// this app.
		Intent it = new Intent(AppConstants.EXIT_ACTION_PREFIX + owner.context.getPackageName());
		owner.context.sendBroadcast(it);
	}
}
