/*
 * Cancel-button handler of the upgrade dialog; it only closes the dialog, with no download.
 */
package com.obvanex.appcloud.core.appui;

import android.app.AlertDialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	
	final AppUpdater owner;
	final AlertDialog dialog;
	
	DismissClickListener(AppUpdater owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
