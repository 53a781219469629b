/*
 * Checks a server for a newer build of the app and holds what the reply says about it.
 * checkVersion stores the caller's Handler and starts a NetLoader request whose reply goes to
 * UpdateCheckCallback, which fills the package fields below and may show a dialog. The click
 * listeners later read the same fields. Completion is signalled by an empty message 0 on the
 * stored Handler.
 */
package com.obvanex.appcloud.core.appui;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConfig;
import com.obvanex.appcloud.bridge.DeviceInfo;
import com.obvanex.appcloud.core.appui.clazz.ActivityComponent;
import com.obvanex.appcloud.download.NetLoader;
import com.obvanex.appcloud.download.NetworkUtil;

/**
 * APP 强制升级
 */
public final class AppUpdater extends ActivityComponent {
	
	public static String TAG = "UpdateSoftware";
	
	// 文件路径
	String filePath;
	// 文件名
	String fileName;
	// 特征值
	String feature;
	// 应用版本
	String version;
	// 应用版本代码
	String versionCode;
	// 更新时间
	String updateTime;
	// 文件大小
	String appSize;
	// 模式--静默或强制
	int upgradeMode = 0;
	
	private Handler handler;
	
	public AppUpdater(AppcloudActivity activity) {
		super(activity);
	}
	
	/**
	 * checkVersion must run first, because it is what stores the handler.
	 */
	final void notifyCheckDone() {
		// 通知检测升级过程完成
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Installed versionCode of this package, or 0 when the package lookup throws.
	 */
	final int getVersionCode() {
        PackageManager pm = activity.getPackageManager();
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
	
	/**
	 * 检测是否有新版本
	 * @param handler 检测结束后接收通知
	 */
	public final void checkVersion(Handler handler) {
		this.handler = handler;
		AppConfig config = AppConfig.getInstance(activity);
		// Query is root_path followed by preindex with appid, IMSI and, next, the installed
		// versioncode, so the server can compare versions.
		String updateUrl = (String) config.getProperties().get("root_path") + "preindex" + "?appid=" + config.getAppId() + "&IMSI=" + DeviceInfo.getImsi();
		updateUrl += "&versioncode=" + getVersionCode();
		// With no network the request is skipped, but the handler is still notified so the caller
		// is not left waiting.
		if (updateUrl==null || updateUrl.length()==0 || !NetworkUtil.isNetworkConnected(activity)) {
			notifyCheckDone();
			return;
		}
		Log.i(TAG, "start to check version." + updateUrl);
		NetLoader loader = new NetLoader(activity, new UpdateCheckCallback(this));
		loader.load(new String[]{updateUrl});
	}
	
}
