/*
 * Hosts a full-screen WebView for login or payment pages. onCreate builds the layout in code and
 * reads the URL, the plugin resource id and an optional PayRequest from the launching intent; init
 * then wires the JavaScript bridge and loads the page. The bridge drives this activity through its
 * package-private fields and calls sendSMS and cancelPayConfirm, while onActivityResult turns the
 * payment plugin's answer into this activity's own result codes. Whether a payRequest extra was
 * present decides how back and cancel behave: pay flows need confirmation and report 3, and others
 * simply close.
 */
package com.fenberen.imuapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.fenberen.imuapp.model.PayRequest;

import java.io.Serializable;

public class WebViewActivity extends Activity{
	/**
	 * Set to this in onCreate and used as the Context for toasts, dialogs and the SMS
	 * PendingIntent.
	 */
	Activity mActivity;
	
	WebView webView;
	ProgressBar progressBar;
	Handler mHandler = new Handler();
	
	private SmsManager sManager;
	
	private String url;
	/**
	 * Holds 0 when the launching intent lacks it, which makes processPay's plugin branch finish
	 * with result 4.
	 */
	int payLiteResId;
	/**
	 * Filled by processPay and returned by closeSuccess; it starts empty, so no number is returned
	 * until a page supplies one.
	 */
	String mMobileNumber="";
	/**
	 * True only when the intent carried a payRequest; it routes back and cancel to the
	 * confirmation dialog.
	 */
	boolean isPayRequest = false;
	PayRequest payRequest;
	
	
	class MyWebViewClient extends WebViewClient {		
		public MyWebViewClient(){
			super();
		}
		
		/**
		 * Every link opens in this same WebView instead of leaving the app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	class MyWebChromeClient extends WebChromeClient {		
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Shows the bar while a page loads and hides it at 100, so it can override the
			// visibility set through the bridge.
			if(progressBar != null){
			if(progress < 100){
				progressBar.setVisibility(View.VISIBLE);
			}else {
				progressBar.setVisibility(View.GONE);
			}
			}
		}
	}
	
	private void init() {
		sManager = SmsManager.getDefault();
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		
		// Cache and view are cleared before the first load, so every launch fetches the page
		// again.
		webView.clearCache(true);
		webView.clearView();
		// Pages reach the bridge as the JavaScript object partner4java; it is added before loadUrl
		// so that the first page already sees it.
		webView.addJavascriptInterface(new WebViewActivity$JavascriptInterface(this), "partner4java");
		
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.loadUrl(url);
	}

	/**
	 * Confirming sets result 3, destroys the WebView and finishes; "取消" only closes the dialog,
	 * and setCancelable(false) blocks any other way out.
	 */
	final void cancelPayConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("提示");
		builder.setMessage("确定放弃本次支付？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(3);
				if (webView != null) {
					webView.destroy();
					webView = null;
				}
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}
	
	final void sendSMS(String phoneNum, String msgCenter, String content) {
		Log.d(this.getClass().toString(), "[sent msg] destination:" + phoneNum
				+ " content:" + content);
		// sManager is normally set in init, and this fallback covers a call that arrives before
		// it.
		if (sManager == null) {
			sManager = SmsManager.getDefault();
		}

		PendingIntent piSent = PendingIntent.getActivity(mActivity, 0,
				new Intent(), 0);
		sManager.sendTextMessage(phoneNum, msgCenter, content, piSent, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 199：翼支付插件的请求码
		if(requestCode == 199)
		{
			switch(resultCode)
			{
				case 0:// 取消
					setResult(2, new Intent());
					finish();
					break;
				case 2:
					setResult(5, new Intent());
					finish();
					break;
				case 1:
					Intent intent = new Intent();
					setResult(5, intent);
					
					finish();
					break;
				default:
					setResult(4, new Intent());
					finish();
					break;
			}
		}
	}

	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Has to come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		RelativeLayout mainLayout = new RelativeLayout(this);
		LayoutParams lp1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		webView = new WebView(this);
		progressBar = new ProgressBar(this);
		// The progress bar is added after the WebView, so it draws centered on top of the page.
		mainLayout.addView(webView, lp1);
		mainLayout.addView(progressBar, lp2);
		setContentView(mainLayout);
		
		mActivity = this;
		
		Intent intent1 = getIntent();
		// Without a url extra, url stays null and no payRequest is read, and init still runs.
		if(intent1 != null && intent1.hasExtra("url")){
			url = intent1.getStringExtra("url");
			payLiteResId = intent1.getIntExtra("payLiteResId", 0);
			Serializable serializable = intent1.getSerializableExtra("payRequest");
			if(serializable != null){
				payRequest = (PayRequest) serializable;
				isPayRequest = true;
			}

		}
		
		// Runs last because it needs webView and url, which are set above.
		init();
		
		
	}
	
	@Override
	protected void onDestroy() {
		// Skips destroying a WebView that cancel or back already destroyed and nulled.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: pay flows show the confirmation dialog, and others destroy the
		// WebView and finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPayRequest) {
				cancelPayConfirm();
			}
			else{
				if (webView != null) {
					webView.destroy();
					webView = null;
				}
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
