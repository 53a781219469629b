/*
 * Closes the e-book reader activity when the attached view is clicked.
 */
package com.obvanex.appcloud.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final EbookReaderActivity owner;
	
	CloseClickListener(EbookReaderActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		owner.finish();
	}
}
