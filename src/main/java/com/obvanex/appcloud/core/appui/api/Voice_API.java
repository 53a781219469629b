/*
 * JavaScript bridge exposed as voice that starts and binds VoiceService and forwards playback
 * calls to it. Until mVoiceService is assigned, every control method does nothing and the queries
 * return -1, false or an empty string. play with a callback stores that callback and registers a
 * receiver for the whisper complete and stop broadcasts. onDestroy unregisters that receiver,
 * unbinds the service and stops it when the host is AppMain.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.multimedia.VoiceService;
import com.obvanex.appmill_s239.AppMain;

public class Voice_API extends BaseAPI {
	private final String TAG = Voice_API.class.getSimpleName();
	private final String INTERFACE_NAME = "voice";
	VoiceService mVoiceService;
	VoiceStopReceiver receiver;
	ServiceConnection mVoiceConnection = new VoiceServiceConnection(this);

	public Voice_API(AppcloudActivity activity) {
		super(activity);
		Intent serviceIntent = new Intent(activity, VoiceService.class);
		activity.startService(serviceIntent);
		// Starting the service before binding keeps it alive independently of the binding, which
		// is why onDestroy stops it explicitly for AppMain.
		activity.bindService(serviceIntent, mVoiceConnection,Context.BIND_AUTO_CREATE);
	}
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	public UiModule getNewInterface(WebView webview) {
		return null;
	}

	public UiModule getInheritInterface(WebView webview) {
		return null;
	}


	@JavascriptInterface
	public void RegisterWhisperReceiver(){

		 // The null check means registration happens once per instance, so repeated play calls do
		 // not register a second receiver.
		 if(receiver ==null){
			 receiver = new VoiceStopReceiver(this);
			 IntentFilter intentFilter = new IntentFilter();
		     intentFilter.addAction(AppConstants.ACTION_WHISPER_COMPLETE); 
		     intentFilter.addAction(AppConstants.ACTION_WHISPER_STOP); 
		     mActivity.registerReceiver(receiver, intentFilter); 
		 }
	}
	
	
	
	/**
	 * Callback passed to play(url, callback); a non-null value also makes onDestroy stop playback
	 * before unbinding.
	 */
	String whisperJS=null;
	
	@JavascriptInterface
	public void play(String url,String callback){
		if(mVoiceService != null){
			whisperJS = callback;
			RegisterWhisperReceiver();
			mVoiceService.play(url);					
		}
	}

	@JavascriptInterface
	public void stop(){
		if(mVoiceService != null){
			mVoiceService.stop();			
		}		
	}

	@JavascriptInterface
	public void pause(){
		if(mVoiceService != null){
			mVoiceService.pause();			
		}		
	}


	@JavascriptInterface
	public void play(String url){
		if(mVoiceService != null){
			mVoiceService.play(url);			
		}		
	}

	@JavascriptInterface
	public void play(){
		if(mVoiceService != null){
			mVoiceService.resume();
		}		
	}


	@JavascriptInterface
	public int getRemainTime(){
		if(mVoiceService == null){
			return -1;
		}else{
			return mVoiceService.getRemainingTime();			
		}		
	}

	@JavascriptInterface
	public boolean isPlaying(){
		if(mVoiceService == null){
			return false;
		}else{
			return mVoiceService.isPlaying();
		}		
	}

	@JavascriptInterface
	public String getPlayingUrl(){
		if(mVoiceService == null){
			return "";
		}else{
			return mVoiceService.getUrl();
		}		
	}



	public void onDestroy(AppcloudActivity activity) { 
		super.onDestroy(activity);
		if (receiver != null) {
			mActivity.unregisterReceiver(receiver);
			receiver = null;
		}
		// Playback is stopped only when play was called with a callback; the service is stopped
		// outright only for AppMain hosts, and other hosts only unbind.
		if (mVoiceService != null) { 
			if(whisperJS!= null){
			   mVoiceService.stop();
			}				
			mActivity.unbindService(mVoiceConnection); 
			if(mActivity instanceof AppMain){
				Intent serviceIntent = new Intent(mActivity,VoiceService.class);
				mActivity.stopService(serviceIntent);
			}
		} 
    }

}
