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
		new EBookStorage(owner.readerContext);
		owner.bookDir = EBookStorage.getDirPath();
		// The download result is delivered to owner.handler; a failed download goes there too, where
		// opening the missing book shows the error and closes the reader.
		if (EBookStorage.downloadBook(owner.bookUrl, owner.cacheFileName, owner.handler) == -1)
			owner.handler.sendEmptyMessage(1);
	}
}
