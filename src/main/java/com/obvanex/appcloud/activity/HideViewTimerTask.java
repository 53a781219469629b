/*
 * Hides the reader's next panel by posting HideViewRunnable to the UI thread, because a Timer runs
 * its tasks on its own thread.
 */
package com.obvanex.appcloud.activity;

import java.util.TimerTask;

final class HideViewTimerTask extends TimerTask {
	final EbookReaderActivity owner;
	
	HideViewTimerTask(EbookReaderActivity activity) {
		owner = activity;
	}

	@Override
	public final void run() {
		owner.runOnUiThread(new HideViewRunnable(this));
	}
}
