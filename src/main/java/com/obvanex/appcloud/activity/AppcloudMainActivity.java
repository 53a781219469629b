/*
 * Entry activity that swaps the base page loading for a startup sequence: statistics, splash
 * animation and progress, a resource update check and a version check, with continueLaunch
 * carrying on once resources are ready. continueLaunch loads the manifest and global node,
 * refreshes the alarm and, unless the app was reopened from recent tasks, handles the launch token
 * carried by the intent. New intents go through the same target handling, and destroying this
 * activity ends the process.
 */
package com.obvanex.appcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fenberen.imuapp.sdk.UserApi;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.DeviceInfo;
import com.obvanex.appcloud.bridge.ManifestCache;
import com.obvanex.appcloud.bridge.ResourceUpdater;
import com.obvanex.appcloud.bridge.StatisticsReporter;
import com.obvanex.appcloud.download.NetworkUtil;

public class AppcloudMainActivity extends AppcloudActivity{
	protected AppcloudMainActivity mainActivity = this;
	/**
	 * Passed to ResourceUpdater.checkUpdate as the shared monitor for the update check.
	 */
	Object lock = new Object();

	// 资源准备完成后继续启动流程
	static void continueLaunch(AppcloudMainActivity activity) {
		// With no network the no-net event fires, but startup still goes on.
		if (!NetworkUtil.isNetworkConnected(activity)) {
			activity.rootLayout.noNetEvents.dispatch(activity);
		}
		ManifestCache.getInstance().loadManifest();
		activity.uiController.splash.setProgress(70);
		activity.appManager.loadGlobalNode();
		PushService.updateAlarm(activity.self);
		// Bit test on the intent flags: when relaunched from history the old intent's token is
		// ignored, so a stale target is not replayed.
		if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
			Log.i("AppcloudAndroidActivity", "app start not from history");
			activity.handleStartTarget();
		}
	}

	final void handleStartTarget() {
		String launchToken = getIntent().getStringExtra(AppConstants.LAUNCH_TOKEN);
		// A missing or blank token does nothing; a target equal to DIRECT_TARGET dispatches at
		// once, and anything else waits on a background InitWaitTask.
		if (null != launchToken&&launchToken.trim().length()>0) {
			String targetToken = getIntent().getStringExtra("target");
			if(targetToken!=null&&targetToken.equals(AppConstants.DIRECT_TARGET)){
				self.appHelper.dispatch(launchToken, targetToken);
			}else{
				new Thread(new InitWaitTask(this)).start();
			}
		}
	}
	
	public Handler handler = new MainHandler(this);
	
	@Override
	protected final void prepareLaunch() {
		StatisticsReporter.startStatistics(this);
		StatisticsReporter.reportAction(this, "launch", 0, null);
		uiController.splash.initStartAnim();
		uiController.splash.setProgress(5);
		ResourceUpdater.checkUpdate(self,lock);
		uiController.util.checkVersion(handler);
	}


    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// DeviceInfo is set up before super.onCreate, which builds the helpers and runs
    	// prepareLaunch.
    	DeviceInfo.init(this);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy(){
    	StatisticsReporter.reportAction(this, "exit", 0, null);
    	UserApi.endComputeMediaFlux(this);
		super.onDestroy();
		// Called after super.onDestroy so the receivers are unregistered first; it ends the whole
		// process.
		System.exit(0);
    }

    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes handleStartTarget read the new intent's extras instead of the original
		// launch intent.
		setIntent(intent);
		handleStartTarget();
	}
}
