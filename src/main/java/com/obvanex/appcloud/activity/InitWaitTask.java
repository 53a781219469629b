package com.obvanex.appcloud.activity;

import com.obvanex.appcloud.bridge.AppConstants;

final class InitWaitTask implements Runnable {
	final AppcloudMainActivity owner;
	
	InitWaitTask(AppcloudMainActivity activity) {
		owner = activity;
	}

	/** Waits up to 30 seconds for the UI to initialize, then handles the launch extra on the UI thread. */
	@Override
	public final void run() {
		long start = System.currentTimeMillis();
		// Polls once per second. An interrupt is only printed, and the wait continues.
		while (System.currentTimeMillis() - start < 30000L && !owner.uiController.footer_panel.hasContentInited() && !owner.uiController.side_menu.isInited()) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
		}
		
		// Once 30000 ms have passed, the launch extra is dropped and nothing is run.
		if (System.currentTimeMillis() - start <= 30000L) {
			String launchParam = owner.getIntent().getStringExtra(AppConstants.EXTRA_LAUNCH_PARAM);
			owner.self.runOnUiThread(new LaunchIntentRunnable(this, launchParam));
		}
	}

}
