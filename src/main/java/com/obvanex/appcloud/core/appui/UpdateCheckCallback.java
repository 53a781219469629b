/*
 * Handles the reply to AppUpdater.checkVersion. The reply's status picks the path: 2 stores a
 * redirect URL, 1 records the new build's details on the AppUpdater and may show an install or
 * upgrade dialog, and any other value stores the home URL. The handler is notified once at the end
 * unless a dialog was shown. A shown dialog continues through InstallClickListener,
 * DownloadClickListener or DismissClickListener.
 */
package com.obvanex.appcloud.core.appui;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvanex.appcloud.bridge.AppConfig;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.bridge.StoragePaths;
import com.obvanex.appcloud.download.LoadListener;
import com.obvanex.appmill_s239.R;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;

final class UpdateCheckCallback implements LoadListener {
	
	final AppUpdater owner;
	
	UpdateCheckCallback(AppUpdater owner) { this.owner = owner; }
	
	@Override
	public final void onLoaded(Object result, Object id) {
		Log.i(AppUpdater.TAG, "finish check version. result is null:" + (result==null));
		// Splash progress advances even for a failed request, before the result is checked.
		owner.activity.uiController.splash.addProgress(30);
		if (result == null) {
			owner.notifyCheckDone();
			return;
		}
		String json = (String) result;
		// Set when a dialog is shown; it makes the final notify be skipped.
		boolean popup = false;
		JSONObject jsonobj = JsonUtil.parseJSONObject(json);
		if (jsonobj != null) {
			JSONObject jsonobjList = JsonUtil.optJSONObject(jsonobj, "list");
			int status = JsonUtil.optInt(jsonobj, "status", 0);
			if (status == 2) { // 使用 redrecturl
				String redirectUrl = JsonUtil.optString(jsonobjList, "redrecturl", null);
				AppConfig.getInstance(owner.activity).setCustomUrl(redirectUrl);
			} else if (status == 1) { // 根据返回数据判断是否显示更新对话框
				owner.appSize = JsonUtil.optString(jsonobjList, "appsize", "");
				owner.updateTime = JsonUtil.optString(jsonobjList, "updatetime", "");
				owner.version = JsonUtil.optString(jsonobjList, "version", "");
				owner.versionCode = JsonUtil.optString(jsonobjList, "versioncode", "");
				// For example, version "2.1", versioncode "15" and appfilename "app.apk" give
				// "2.1.15_app.apk". getName keeps only the last path segment, so "dir/app.apk"
				// would give "app.apk".
				owner.fileName = new File(owner.version + "." + owner.versionCode + "_" + JsonUtil.optString(jsonobjList, "appfilename", "")).getName();
				
				// 更新首页地址
				String url = JsonUtil.optString(jsonobjList, "homeurl", null);
				AppConfig.getInstance(owner.activity).setCustomUrl(url);

				String newVersion = owner.versionCode;
				// A missing or blank versioncode counts as newer. Otherwise the integers are
				// compared; for example, installed 14 against "15" is newer. A non-numeric value
				// throws NumberFormatException out of this callback.
				boolean isNewVersion = true;
				if (newVersion != null && newVersion.trim().length() > 0) {
					isNewVersion = owner.getVersionCode() < Integer.parseInt(newVersion);
				}
				if (isNewVersion) {
					// 更新特征
					owner.feature = URLDecoder.decode(JsonUtil.optString(jsonobjList, "feature", ""));
					// 升级模式
					owner.upgradeMode = JsonUtil.optInt(jsonobjList, "upgrademode", 1);

					// 判断是否已经下载好
					String filePath = null;
					String fileName = owner.fileName;
					// A file of this name already in the download directory is taken as a finished
					// download, so the user is offered install instead of download.
					File file = new File(StoragePaths.getSubDir(owner.activity, "download") + File.separator + fileName);
					if (file.exists()) {
						filePath = file.getAbsolutePath();
					} else {
						filePath = null;
					}

					if (filePath != null) {
						/** 已下载，弹出确认安装提示框 */
						popup = true;
						owner.filePath = filePath;
						final AlertDialog containInstallDialog = new AlertDialog.Builder(owner.activity).create();
						containInstallDialog.show();
						// The custom layout is set after show(), because AlertDialog installs its
						// own content when first shown.
						containInstallDialog.setContentView(R.layout.warn_install_loaded_version);

						Button install = (Button) containInstallDialog.findViewById(R.id.btn_sure);
						install.setOnClickListener(new InstallClickListener(owner));
					} else {
						/** 未下载，弹出提示更新框 */
						if (owner.upgradeMode == 0) {
							owner.notifyCheckDone();
						}
						popup = true;
						final AlertDialog upgradeDialog = new AlertDialog.Builder(owner.activity).create();
						upgradeDialog.show();
						upgradeDialog.setContentView(R.layout.warn_new_version);
						TextView version = (TextView) upgradeDialog.findViewById(R.id.tv_versioncode);
						TextView updateTime = (TextView) upgradeDialog.findViewById(R.id.tv_updatetime);
						TextView fileSize = (TextView) upgradeDialog.findViewById(R.id.tv_filesize);
						TextView feature = (TextView) upgradeDialog.findViewById(R.id.tv_updatemsg);
						
						version.setText(owner.version);
						updateTime.setText(owner.updateTime);
						fileSize.setText(owner.appSize);
						feature.setText(owner.feature);

						Button upgrade = (Button) upgradeDialog.findViewById(R.id.btn_update);
						Button cancel = (Button) upgradeDialog.findViewById(R.id.btn_cancel);
						
						// Mode 1 leaves only the upgrade button and ignores touches outside the
						// dialog. Other modes allow closing it by touching outside.
						if(owner.upgradeMode == 1) {//强制更新
							cancel.setVisibility(View.GONE);
							upgradeDialog.setCanceledOnTouchOutside(false);
						}else {//静默更新
							upgradeDialog.setCanceledOnTouchOutside(true);
						}
						upgrade.setOnClickListener(new DownloadClickListener(owner, upgradeDialog));
						cancel.setOnClickListener(new DismissClickListener(owner, upgradeDialog));
					}
				}
			} else { // 其他状态
				String url = JsonUtil.optString(jsonobjList, "homeurl", null);
				AppConfig.getInstance(owner.activity).setCustomUrl(url);
			}

		}
		// Reached with popup false for an unparsable reply, status 2, other statuses, or a build
		// that isn't newer, so each of these still reports completion.
		if (!popup) {
			owner.notifyCheckDone();
		}
	}
}
