/*
 * Gives JavaScript alert and confirm dialogs through DialogUtils, with overloads that add a button
 * label, a cancel label or callback names. Every call hands its arguments to DialogUtils for the
 * current activity context. No activity is started here, so there are no results to handle.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.popup.DialogUtils;

/**
 * 弹出对话框或提醒
 */
public class Dialog_API extends BaseAPI {
	private static String TAG = Dialog_API.class.getSimpleName();
	private static String INTERFACE_NAME = "dialog";

	public Dialog_API(AppcloudActivity activity) {
		super(activity);
	}


	/**
	 * The shorter alert forms call getInstance and discard the instance, then use static
	 * DialogUtils methods.
	 */
	@JavascriptInterface
	public void alert(String title,String message){
		DialogUtils.getInstance(getCtx());
		DialogUtils.showAlert(title, message);
	}
	
	@JavascriptInterface
	public void alert(String title,String message,String buttonLabel){
		DialogUtils.getInstance(getCtx());
		DialogUtils.showAlertWithButton(title, message,buttonLabel);
	}
	
	@JavascriptInterface
	public void alert(String title,String message,String buttonLabel,String callback){
		DialogUtils.getInstance(getCtx()).showAlertWithCallback(title, message, buttonLabel, callback);
	}
	
	
	
	@JavascriptInterface
	public void confirm(String title,String message,String okLabel){
		DialogUtils.getInstance(getCtx()).showConfirm(title, message, okLabel);
	}
	@JavascriptInterface
	public void confirm(String title,String message,String okLabel,String cancelLabel){
		DialogUtils.getInstance(getCtx()).showConfirmWithCancel(title, message, okLabel,cancelLabel);
	}
	/**
	 * The callback arguments are names passed to DialogUtils as text, one for each button; this
	 * class never runs them itself.
	 */
	@JavascriptInterface
	public void confirm(String title,String message,String okLabel,String callbackOK,String cancelLabel,String callbackCancel){
		DialogUtils.getInstance(getCtx()).showConfirmWithCallbacks(title, message, okLabel, callbackOK, cancelLabel, callbackCancel);
	}


	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}


	public UiModule getNewInterface(WebView mWebView) {
		return null;
	}

	public UiModule getInheritInterface(WebView mWebView) {
		return null;
	}


	

}
