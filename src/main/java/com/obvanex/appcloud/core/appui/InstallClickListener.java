/*
 * Install-button handler for a build that has already been downloaded. It opens the file at
 * AppUpdater.filePath with the APK MIME type and then closes this activity.
 */
package com.obvanex.appcloud.core.appui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

final class InstallClickListener implements View.OnClickListener {
	
	final AppUpdater owner;
	
	InstallClickListener(AppUpdater owner) { this.owner = owner; }
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer run in its own task, since this activity finishes right
		// after starting it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(owner.filePath)), "application/vnd.android.package-archive");
		owner.activity.startActivity(intent);
		owner.activity.overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right );
		owner.activity.finish();
	}
}
