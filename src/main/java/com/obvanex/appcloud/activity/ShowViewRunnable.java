/*
 * Makes the reader's page widget visible; ShowViewTimerTask posts it to the UI thread.
 */
package com.obvanex.appcloud.activity;

import android.view.View;

final class ShowViewRunnable implements Runnable {
	final ShowViewTimerTask task;
	
	ShowViewRunnable(ShowViewTimerTask showTimerTask) {
		task = showTimerTask;
	}

	@Override
	public final void run() {
		task.owner.pageWidget.setVisibility(View.VISIBLE);
	}
}
