package com.obvanex.appcloud.activity;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
	final EbookReaderActivity owner;
	
	DismissListener(EbookReaderActivity activity) {
		owner = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Makes the same owner call that BitmapRenderHandler makes after dismissing its dialog.
		EbookReaderActivity.access$2200(owner);
	}
}
