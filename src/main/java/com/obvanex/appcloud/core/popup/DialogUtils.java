/*
 * Shows alert and confirm dialogs on whichever Activity was last passed to getInstance. Every
 * public method funnels into show, which switches to that Activity's UI thread, builds the
 * AlertDialog and gives each button a ScriptClickListener. The static and instance methods share
 * the one static context, so getInstance must have been called with an Activity first.
 */
package com.obvanex.appcloud.core.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obvanex.appcloud.activity.AppcloudActivity;

/**
 * 页面调用的提示框和确认框 (JS "dialog")。调用来自 JS 线程, 对话框在 UI 线程创建;
 * 按钮的回调名 cb 在页面中以 javascript:cb() 执行。
 */
public final class DialogUtils {

	private static DialogUtils instance;
	/** 最近一次 getInstance 传入的 Activity, 对话框显示在它上面 */
	private static Context context;

	/**
	 * The instance is created only once, but context is replaced on every call, so the latest
	 * caller's Activity receives all later dialogs.
	 */
	public static DialogUtils getInstance(Context ctx) {
		if (instance == null) {
			instance = new DialogUtils();
		}
		context = ctx;
		return instance;
	}

	/** 只有"确定"按钮的提示框 */
	public static void showAlert(String title, String message) {
		show(title, message, null, null, null, null, false);
	}

	public static void showAlertWithButton(String title, String message, String button) {
		show(title, message, button, null, null, null, false);
	}

	public final void showAlertWithCallback(String title, String message, String button, String callback) {
		show(title, message, button, callback, null, null, false);
	}

	/** 确认框, 取消按钮使用默认文字 */
	public final void showConfirm(String title, String message, String okLabel) {
		show(title, message, okLabel, null, null, null, true);
	}

	public final void showConfirmWithCancel(String title, String message, String okLabel, String cancelLabel) {
		show(title, message, okLabel, null, cancelLabel, null, true);
	}

	public final void showConfirmWithCallbacks(String title, String message, String okLabel, String callbackOK,
			String cancelLabel, String callbackCancel) {
		show(title, message, okLabel, callbackOK, cancelLabel, callbackCancel, true);
	}

	private static void show(final String title, final String message, final String okLabel, final String okCallback,
			final String cancelLabel, final String cancelCallback, final boolean hasCancel) {
		// context must be an Activity or this cast throws; before any getInstance call it is null,
		// and nothing is shown.
		final Activity activity = (Activity) context;
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(message);
				// A null label falls back to the platform's OK text; every dialog gets this
				// button, whether or not it has a callback.
				builder.setPositiveButton(okLabel != null ? okLabel : activity.getString(android.R.string.ok),
						new ScriptClickListener(activity, okCallback));
				if (hasCancel) {
					builder.setNegativeButton(cancelLabel != null ? cancelLabel : activity.getString(android.R.string.cancel),
							new ScriptClickListener(activity, cancelCallback));
				}
				builder.create().show();
			}
		});
	}

	/** 点击按钮后在页面中执行回调函数 */
	static final class ScriptClickListener implements DialogInterface.OnClickListener {
		final Activity activity;
		final String callback;

		ScriptClickListener(Activity activity, String callback) {
			this.activity = activity;
			this.callback = callback;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// For example, callback "onOk" runs javascript:onOk() in the root layout; a null or
			// empty name, or an Activity that isn't an AppcloudActivity, just lets the click close
			// the dialog.
			if (callback != null && callback.length() > 0 && activity instanceof AppcloudActivity) {
				((AppcloudActivity) activity).rootLayout.loadScript("javascript:" + callback + "()");
			}
		}
	}
}
