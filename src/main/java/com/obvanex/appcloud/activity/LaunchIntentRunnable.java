/*
 * Runs on the UI thread after InitWaitTask's wait and passes the launch extra, which may be null,
 * to the app helper's dispatch.
 */
package com.obvanex.appcloud.activity;

import com.obvanex.appcloud.bridge.AppConstants;

final class LaunchIntentRunnable implements Runnable {
	final InitWaitTask parent;
	final String extra;
	
	LaunchIntentRunnable(InitWaitTask initWaitTask, String launchParam) {
		super();
		parent = initWaitTask;
		extra = launchParam;
	}

	@Override
	public final void run() {
		parent.owner.appHelper.dispatch(extra, AppConstants.LAUNCH_PARAM_SOURCE);
	}
}
