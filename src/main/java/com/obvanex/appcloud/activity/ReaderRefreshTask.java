/*
 * Hides the reader's next panel through the activity when run.
 */
package com.obvanex.appcloud.activity;

final class ReaderRefreshTask implements Runnable {
	final EbookReaderActivity owner;
	
	ReaderRefreshTask(EbookReaderActivity activity) {
		owner = activity;
	}

	@Override
	public final void run() {
		owner.hideNextPanel();
	}
}
