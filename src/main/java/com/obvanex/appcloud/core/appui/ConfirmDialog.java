/*
 * Shows a yes/no exit confirmation. Yes goes to ConfirmClickListener, which broadcasts the exit
 * action; no goes to IgnoreClickListener, which does nothing.
 */
package com.obvanex.appcloud.core.appui;

import android.app.AlertDialog;
import android.content.Context;

import com.obvanex.appmill_s239.R;

public final class ConfirmDialog {
	
	Context context;
	
	public ConfirmDialog(Context context) {
		this.context = context;
	}
	
	/**
	 * 弹出确认对话框
	 * */
	public final void showExitConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.notice);
		builder.setMessage(R.string.warn_message);
		builder.setPositiveButton(R.string.ask_yes, new ConfirmClickListener(this));
		builder.setNegativeButton(R.string.ask_no, new IgnoreClickListener(this));
		builder.create().show();
	}
}
