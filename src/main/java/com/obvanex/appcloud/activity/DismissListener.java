package com.obvanex.appcloud.activity;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
	final EbookReaderActivity owner;
	
	DismissListener(EbookReaderActivity activity) {
		owner = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Forgets the dialog, as BitmapRenderHandler does after dismissing it.
		owner.progressDialog = null;
	}
}
