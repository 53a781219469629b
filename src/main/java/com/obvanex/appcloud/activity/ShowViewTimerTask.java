/*
 * Posts ShowViewRunnable to the UI thread, because the Timer runs this task on its own thread.
 */
package com.obvanex.appcloud.activity;

import java.util.TimerTask;

final class ShowViewTimerTask extends TimerTask {
	final EbookReaderActivity owner;
	
	ShowViewTimerTask(EbookReaderActivity activity) {
		owner = activity;
	}

	@Override
	public final void run() {
		owner.runOnUiThread(new ShowViewRunnable(this));
	}
}
