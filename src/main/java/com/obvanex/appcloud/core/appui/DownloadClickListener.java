/*
 * Upgrade-button handler that starts downloading the new build from the configured update_url.
 * Which path it takes depends on the storage state and AppUpdater.upgradeMode.
 */
package com.obvanex.appcloud.core.appui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.obvanex.appcloud.activity.DownloadDialog;
import com.obvanex.appcloud.bridge.AppConfig;
import com.obvanex.appcloud.bridge.StatisticsReporter;
import com.obvanex.appcloud.download.NotificationDownloadTask;

final class DownloadClickListener implements View.OnClickListener {
	
	final AppUpdater owner;
	final AlertDialog dialog;
	
	DownloadClickListener(AppUpdater owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		AppConfig config = AppConfig.getInstance(owner.activity);
		String url = (String) config.getProperties().get("update_url");
		// Both download paths need mounted external storage; without it the user is asked to
		// insert an SD card.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Forced mode hands the download to the DownloadDialog activity with url, fileName and
            // fileSize extras.
            if (owner.upgradeMode == 1) {
                Intent intent = new Intent(owner.activity, DownloadDialog.class);
                intent.putExtra("url", url);
                intent.putExtra("fileName", owner.fileName);
                intent.putExtra("fileSize", owner.appSize);
                owner.activity.startActivity(intent);
                dialog.dismiss();
            } else {
                // Other modes download in a background task and report a statistics action 2
                // labelled "down_" plus the file name. That file name is the one
                // UpdateCheckCallback looks for in the download directory.
                new NotificationDownloadTask(owner.activity, owner.fileName).execute(url);
                StatisticsReporter.reportAction(owner.activity, null, 2, "down_" + owner.fileName);
                dialog.dismiss();
            }
        } else {
            Toast.makeText(owner.activity, "请插入SD卡", 2000).show();
            // The dialog is dismissed on every path, so it never stays open after a tap.
            dialog.dismiss();
        }
	}
}
