/*
 * Parses the content only to test that it is a JSON object; any object that parses shows
 * ConfirmDialog's exit confirmation, and unparsable text just prints a stack trace.
 */
package com.obvanex.appcloud.core.popup;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.ConfirmDialog;
import com.obvanex.appcloud.core.appui.clazz.ActivityComponent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示确认提示框：参数为合法的 json 时弹出确认对话框。
 */
public final class ShowDialogHandler extends ActivityComponent {

	public ShowDialogHandler(AppcloudActivity activity) {
		super(activity);
		this.activity = activity;
	}
	
	public static String SHOW_DIALOG_NAME="showdialog";
	
	public final void showDialog(String content) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The parsed fields are never read, so for example {} shows the same dialog as a fully
		// filled object.
		if (jsonObject != null) {
			ConfirmDialog dlg = new ConfirmDialog(activity);
			dlg.showExitConfirm();
		}
	}
}
