package com.obvanex.appcloud.activity;

import com.obvanex.appcloud.download.EBookStorage;

final class EbookInitTask implements Runnable {
	final EbookReaderActivity owner;

	EbookInitTask(EbookReaderActivity activity) {
		owner = activity;
	}

	@Override
	public final void run() {
		// The instance is discarded; it is only built before the static calls below.
		new EBookStorage(owner.context2);
		owner.pendingText = EBookStorage.getDirPath();
		// The download result is delivered to owner.handler.
		EBookStorage.downloadBook(owner.bookUrl, owner.cacheFileName, owner.handler);
	}
}
