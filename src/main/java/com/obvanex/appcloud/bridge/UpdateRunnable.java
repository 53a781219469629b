/*
 * Runs under the caller's lock and compares the app version code with the one stored in the
 * version file. On an upgrade it copies the bundled store file and resource list into app storage,
 * records the new version and starts a separate image copy. Splash progress rises by 30 in total
 * on either path.
 */
package com.obvanex.appcloud.bridge;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import com.obvanex.appcloud.activity.AppcloudActivity;

final class UpdateRunnable implements Runnable {
	final Object lockObj;

	final Context context;

	UpdateRunnable(final Object lockObj, final Context context) {
		this.lockObj = lockObj;
		this.context = context;
	}

	@Override
	public final void run() {
		// Everything below runs while holding lockObj, so a thread waiting on the same object
		// resumes only after the version file has been checked and written. The image copy started
		// at the end runs outside the lock.
		synchronized (this.lockObj) {
			// 获取当前APP的版本号
			int curVersion = ResourceUpdater.getVersionCode(this.context);
			// 获取之前保存的版本号
			int oldVersion = 0;
			// A missing or unparsable version file leaves oldVersion at 0, so a first run with any
			// positive version code copies.
			String value = FileSaver.readFile(StoragePaths.getSubDir(this.context, ""), "version");
			if (value != null) {
				JSONObject versionObj = JsonUtil.parseJSONObject(value);
				if (versionObj != null) {
					oldVersion = JsonUtil.optInt(versionObj, "versionCode", 0);
				}
			}
			// 如果当前APP的版本号大于之前保存的版本号，则重新从asset中拷贝资源文件
			if (curVersion > oldVersion) {
				ResourceUpdater.updating = true;
				AppcloudActivity activity = (AppcloudActivity) this.context;
				// Three steps of 10 match the 30 added by the else branch.
				activity.uiController.splash.addProgress(10);
				FileSaver.copyAssets(this.context, UiAttriStore.FILE_NAME, StoragePaths.getSubDir(this.context, "") + File.separator + UiAttriStore.FILE_NAME);
				activity.uiController.splash.addProgress(10);
				FileSaver.copyAssets(this.context, "resList", StoragePaths.getSubDir(this.context, "") + File.separator + "resList");
				activity.uiController.splash.addProgress(10);
				// 获取当前版本号
				int version = ResourceUpdater.getVersionCode(this.context);
				JSONObject versionResult = new JSONObject();
				try {
					versionResult.put("versionCode", version);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 将当前版本号保存在本地
				FileSaver.writeFile(StoragePaths.getSubDir(this.context, ""), "version", versionResult.toString());
				// 在新线程中拷贝图片资源
				new Thread(new ResourceCopyRunnable(this.context)).start();
			} else {
				// 完成获取版本信息，版本更新进度达到30%
				AppcloudActivity activity = (AppcloudActivity) this.context;
				activity.uiController.splash.addProgress(30);
			}
		}
	}
}
