package com.obvanex.appcloud.activity;

final class HideViewRunnable implements Runnable {
	final HideViewTimerTask task;
	
	HideViewRunnable(HideViewTimerTask hideTimerTask) {
		task = hideTimerTask;
	}

	@Override
	public final void run() {
		// 8 is View.GONE, so the panel also gives up its layout space.
		task.owner.nextPanel.setVisibility(8);
	}
}
