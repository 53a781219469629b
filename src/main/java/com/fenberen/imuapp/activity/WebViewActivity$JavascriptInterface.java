/*
 * Bridges page JavaScript in the hosting WebViewActivity to native code. The page calls these
 * methods with JSON strings or with no arguments. They parse the JSON, update the shared
 * MusicApplication.UAC_COOKIE, keep a mobile number on the activity, and finish the activity with
 * a result code and extras for its caller. Getter methods let the page read fields of the
 * activity's payRequest, and they return null when the activity was started without one. Several
 * calls answer the page by loading javascript: URLs, and some UI work is posted through the
 * activity's mHandler; the activity owns every view, handler and piece of payment state touched
 * here.
 */
package com.fenberen.imuapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.a.a.a.a;
import com.a.a.a.b;
import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.utils.ParseUtil;

import org.json.JSONObject;

final class WebViewActivity$JavascriptInterface {

	/**
	 * The activity whose views, handler, fields and result every method below reads or changes
	 * directly.
	 */
	final WebViewActivity webViewActivity;

	WebViewActivity$JavascriptInterface(WebViewActivity webviewactivity) {
		webViewActivity = webviewactivity;
	}
	
	@android.webkit.JavascriptInterface
	public void processLogin(String jsonString){
		try {
			// Both "Cookie" and "Ticket" are required: getString throws if either is missing, the
			// catch only logs, and the activity stays open with no result set.
			JSONObject jObject = new JSONObject(jsonString);
			
			// The cookie is stored before the ticket is read, so JSON that has a cookie but no
			// ticket still updates the shared cookie.
			MusicApplication.UAC_COOKIE = jObject.getString("Cookie");
			String ticket = jObject.getString("Ticket");
			
			Intent intent = new Intent();
			intent.putExtra("Ticket", ticket);
			// Result code 200 with the ticket extra is how the caller learns that login succeeded.
			webViewActivity.setResult(200, intent);
			webViewActivity.finish();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@android.webkit.JavascriptInterface
	public void processPaySimple(String jsonString){
		try {
			JSONObject jObject = new JSONObject(jsonString);
			
			// Unlike processLogin, the cookie is optional here: a missing or JSON-null value
			// leaves the stored cookie unchanged.
			if (!jObject.isNull("Cookie")) {
				MusicApplication.UAC_COOKIE = jObject.getString("Cookie");
			}
			
			int Result = -1;
			String Extra = null;
			
			// Result and Extra share one try block, so a Result such as "abc" makes
			// Integer.valueOf throw before Extra is read, and the activity finishes with -1 and no
			// extra.
			try {
				if (!jObject.isNull("Result")) {
					Result = Integer.valueOf(jObject.getString("Result"));
				}
				Extra = jObject.getString("Extra");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Intent intent = new Intent();
			if (Extra!=null) {
				intent.putExtra("Extra", Extra);
			}
			// The result code is whatever the page sent, or -1 when Result was absent or
			// unparsable.
			webViewActivity.setResult(Result, intent);
			
			webViewActivity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@android.webkit.JavascriptInterface
	public void processPay(String jsonString){
		try{
			JSONObject jObject = new JSONObject(jsonString);
			// result stays -1 when Result is missing or not numeric, which sends the flow to the
			// final else branch.
			int result = -1;
			String note= "" , mobileNumber = "";
			try {
				 if(!jObject.isNull("Result")) 
				 {
					 result = Integer.valueOf(jObject.getString("Result"));
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			 if(!jObject.isNull("Note")) 
			 {
				 note = jObject.getString("Note");
			 }
			 
			 if(!jObject.isNull("MobileNumber")) 
			 {
				 mobileNumber = jObject.getString("MobileNumber");
			 }
			 
			 if(!jObject.isNull("Cookie")) 
			 {
				MusicApplication.UAC_COOKIE = jObject.getString("Cookie");
			 }
			  
			 
			// note and mobileNumber start as empty strings, so these checks act only on non-empty
			// values taken from the JSON.
			if (note != null && note.length() > 0) {
				Toast.makeText(webViewActivity.mActivity, note, Toast.LENGTH_LONG).show();
			} 
			
			 if (mobileNumber != null && mobileNumber.length() > 0) {

					// Kept on the activity so that closeSuccess can later return it as the
					// MobileNumber extra.
					webViewActivity.mMobileNumber = mobileNumber;
			 }
			
			// Result 0 tells the page the item was already bought, and the activity stays open.
			if(result == 0)
			{
				webViewActivity.mHandler.post(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(webViewActivity.mActivity, "您已成功订购，无需续订!", Toast.LENGTH_LONG).show();
						if(webViewActivity.webView != null)
						{
							webViewActivity.webView.loadUrl("javascript:UniteAlreadyPurchased()");
						}
					}
				});
				
			}
			else if(result == 1)
			{
				// For result 1, SmsDestination and SmsContent are required: a missing key throws
				// to the outer catch, which finishes with result 4.
				String smsDestination = jObject.getString("SmsDestination");
				String smsContent = jObject.getString("SmsContent");
				try {

					// A null service center address lets the SMS manager use the device default;
					// if sending throws, the page gets UnitePurchaseFailed instead of
					// UnitePurchased.
					webViewActivity.sendSMS(smsDestination, null, smsContent);

					// 返回前通知Html用户正在支付
					webViewActivity.mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(webViewActivity.mActivity, "您的订单正在处理中，请稍后收听该歌曲!", Toast.LENGTH_LONG).show();
							if (webViewActivity.webView != null) {
								webViewActivity.webView.loadUrl("javascript:UnitePurchased()");
							}
						}
					});
				} catch (Exception e) {
					// 未能发送短信
					e.printStackTrace();
					webViewActivity.mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(webViewActivity.mActivity, "您的订单发送失败，请稍后重试!", Toast.LENGTH_LONG).show();
							if (webViewActivity.webView != null) {
								webViewActivity.webView.loadUrl("javascript:UnitePurchaseFailed()");
							}
						}
					});
				}
			} 
			else if (result == 2) {
				
				// For result 2, the order is parsed from the same JSON, and a null parse result
				// ends the activity with result 4.
				a orderInfo = ParseUtil.parseOrderInfo(jObject);
				
				if(orderInfo != null)
				{
					// 翼支付插件
					b payLiteHelper = new b();
					// payLiteResId comes from the launching intent and defaults to 0, so when it
					// was not supplied the activity finishes with result 4.
					if(webViewActivity.payLiteResId <= 0)
					{
						Toast.makeText(webViewActivity.mActivity, "未导入翼支付插件apk，无法使用翼支付功能。", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						webViewActivity.setResult(4, intent);

						webViewActivity.finish();
					}
					else
					{
						// A non-null intent starts the plugin with request code 199, and
						// WebViewActivity.onActivityResult maps its answer; a null intent leaves
						// the activity open with nothing started.
						Intent intent = payLiteHelper.a(orderInfo, webViewActivity.payLiteResId, webViewActivity.mActivity);
						if(intent != null)
						{
							webViewActivity.startActivityForResult(intent, 199);
						}
					}
				}
				else
				{
					Toast.makeText(webViewActivity.mActivity, "数据解析有误，支付失败！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					webViewActivity.setResult(4, intent);

					webViewActivity.finish();
				}
			}
            else
			{
				
				// For any other result, exId and exDesc default to 0 and an empty string; a
				// non-numeric exId throws to the outer catch.
				int exId = 0;
				 if(!jObject.isNull("exId")) 
				 {
					 exId = Integer.valueOf(jObject.getString("exId"));
				 }
				 
				 String exDesc = "";
				 
				 if(!jObject.isNull("exDesc")) 
				 {
					 exDesc = jObject.getString("exDesc");
				 }
					
				 // For exId 7 and exDesc a"b the page runs forwardSuccess(7,"a\"b"); nothing is
				 // called once the WebView has been destroyed.
				 if(webViewActivity.webView != null)
				 {
					 // 以转义后的字符串字面量传入，避免描述中的引号破坏脚本
					 webViewActivity.webView.loadUrl("javascript:forwardSuccess("+exId+","+JSONObject.quote(exDesc)+")");
				 }
			}
			}catch(Exception e)
			{
				// Any parse or lookup failure above ends the activity with result 4 and no data
				// intent.
				e.printStackTrace();
				webViewActivity.setResult(4);
				webViewActivity.finish();
			}
	}
	
	@android.webkit.JavascriptInterface
	public void webPrint(String message){
		try {
			// Shows whatever text the page passes as a long toast; a failure is only logged.
			Toast.makeText(webViewActivity.mActivity, message, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@android.webkit.JavascriptInterface
	public void cancelThis(){
		// Pay flows ask for confirmation first, and a confirmed cancel reports 3; other flows
		// destroy the WebView and close without setting a result.
		if(webViewActivity.isPayRequest)
		{
			webViewActivity.cancelPayConfirm();
		}
		else
		{
			if(webViewActivity.webView != null)
			{
				webViewActivity.webView.destroy();
				// Nulling the field makes onDestroy and later callbacks skip the view that was
				// already destroyed.
				webViewActivity.webView = null;
			}
			webViewActivity.finish();
			
		}
	}
	
	@android.webkit.JavascriptInterface
	public void closeSuccess(int result){
		Intent intent = new Intent();
		// Returns the page's result code unchanged and adds the number saved by processPay only if
		// it is non-empty.
		if (webViewActivity.mMobileNumber != null
				&& webViewActivity.mMobileNumber.length() > 0) {
			intent.putExtra("MobileNumber", webViewActivity.mMobileNumber);
		}

		webViewActivity.setResult(result, intent);
		webViewActivity.finish();
	}
	
	@android.webkit.JavascriptInterface
	public void closeSuccess(int result, String cookie){
		Intent intent = new Intent();
		if (webViewActivity.mMobileNumber != null && webViewActivity.mMobileNumber.length() > 0) {
			intent.putExtra("MobileNumber", webViewActivity.mMobileNumber);
		}
		if (cookie!=null && cookie.length()>0) {
			MusicApplication.UAC_COOKIE = cookie;
		}
		webViewActivity.setResult(result, intent);
		webViewActivity.finish();
	}
	
	@android.webkit.JavascriptInterface
	public void showProgressBar(){
		// The new thread only posts to mHandler, so the visibility change itself runs on the
		// thread that owns the handler.
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				webViewActivity.mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(webViewActivity.progressBar != null){
							webViewActivity.progressBar.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		};
		thread.start();
	}
	
	@android.webkit.JavascriptInterface
	public void hideProgressBar(){
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				webViewActivity.mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(webViewActivity.progressBar != null){
							webViewActivity.progressBar.setVisibility(View.GONE);
							// Form data is cleared only when a progress bar exists, because this
							// check sits inside the progress bar check.
							if(webViewActivity.webView != null){
								webViewActivity.webView.clearFormData();
							}
						}
					}
				});
			}
		};
		thread.start();
	}
	
	@android.webkit.JavascriptInterface
	public String getSongId() {
		// Each getter like this one hands the page one payRequest field, or null when the activity
		// was opened without a payRequest extra.
		return webViewActivity.payRequest!=null?webViewActivity.payRequest.getSongId():null;
	}
	
	@android.webkit.JavascriptInterface
	public String getSongDescription() {
		return webViewActivity.payRequest!=null?webViewActivity.payRequest.getSongDescription():null;
	}
	
	@android.webkit.JavascriptInterface
	public String getConsumedAmount() {
		return webViewActivity.payRequest!=null?webViewActivity.payRequest.getConsumedAmount():null;
	}
	
	@android.webkit.JavascriptInterface
	public String getProductQuantity() {
		return webViewActivity.payRequest!=null?webViewActivity.payRequest.getProductQuantity():null;
	}
	
	@android.webkit.JavascriptInterface
	public String getSubProduct() {
		return webViewActivity.payRequest!=null?webViewActivity.payRequest.getSubProduct():null;
	}
	
	@android.webkit.JavascriptInterface
	public String getCpId() {
		return webViewActivity.payRequest!=null?webViewActivity.payRequest.getCpId():null;
	}
	
	@android.webkit.JavascriptInterface
	public String getOrderId() {
		return webViewActivity.payRequest!=null?webViewActivity.payRequest.getOrderId():null;
	}
	
	@android.webkit.JavascriptInterface
	public String getTimestamp() {
		return webViewActivity.payRequest!=null?webViewActivity.payRequest.getTimestamp():null;
	}
	
	@android.webkit.JavascriptInterface
	public String getProductId() {
		return webViewActivity.payRequest!=null?webViewActivity.payRequest.getProductId():null;
	}
	
	@android.webkit.JavascriptInterface
	public String getPortType() {
		return webViewActivity.payRequest!=null?webViewActivity.payRequest.getPortType():null;
	}
	
	@android.webkit.JavascriptInterface
	public String getSubPortType() {
		return webViewActivity.payRequest!=null?webViewActivity.payRequest.getSubPortType():null;
	}
	
	@android.webkit.JavascriptInterface
	public String getMobileNum() {
		return webViewActivity.payRequest!=null?webViewActivity.payRequest.getMobileNum():null;
	}
	
	@android.webkit.JavascriptInterface
	public String getImsi() {
		try {
			if(webViewActivity.payRequest!=null) {
				// Any exception raised while reaching the identified data, for example from a null
				// object, is logged and null is returned.
				return webViewActivity.payRequest.getIdentifiedData().getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@android.webkit.JavascriptInterface
	public String getImsiType() {
		try {
			if(webViewActivity.payRequest!=null) {
				// String concatenation turns the data type into its text form for the page.
				return webViewActivity.payRequest.getIdentifiedData().getDataType()+"";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@android.webkit.JavascriptInterface
	public String getOperate() {
		return webViewActivity.payRequest!=null?webViewActivity.payRequest.getOperate():null;
	}
	
	@android.webkit.JavascriptInterface
	public String getUacCookie() {
		// Unlike the other getters, this one needs no payRequest and returns the cookie last
		// stored in the shared field.
		return MusicApplication.UAC_COOKIE;
	}
	
	@android.webkit.JavascriptInterface
	public String getSig() {
		return webViewActivity.payRequest!=null?webViewActivity.payRequest.getSig():null;
	}
	
}
