package com.obvanex.appcloud.activity;

final class ShowViewRunnable implements Runnable {
	final ShowViewTimerTask task;
	
	ShowViewRunnable(ShowViewTimerTask showTimerTask) {
		task = showTimerTask;
	}

	@Override
	public final void run() {
		// 0 is View.VISIBLE.
		task.owner.pageWidget.setVisibility(0);
	}
}
