package com.obvanex.appcloud.activity;

import android.view.View;

final class HideViewRunnable implements Runnable {
	final HideViewTimerTask task;
	
	HideViewRunnable(HideViewTimerTask hideTimerTask) {
		task = hideTimerTask;
	}

	@Override
	public final void run() {
		// GONE, not INVISIBLE, so the panel also gives up its layout space.
		task.owner.nextPanel.setVisibility(View.GONE);
	}
}
