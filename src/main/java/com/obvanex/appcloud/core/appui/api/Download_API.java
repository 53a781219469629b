/*
 * Connects callers to a background download service and a download manager panel. The constructor
 * starts and binds DownloadMgrService through DownloadServiceConnection. Each action checks
 * mDownloadMgrService and does nothing until it is set. Panel creation, editing and queueing are
 * posted to the UI thread as task objects. onDestroy releases the binding, unhooks the panel from
 * the service and, for AppMain only, stops the service.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.DownloadMgrService;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;
import com.obvanex.appmill_s239.AppMain;

import org.json.JSONObject;

/**
 * 下载，管理器
 * 
 *
 */
public class Download_API extends BaseAPI {
	public static final String INTERFACE_NAME = "downloader";
	public static final String TAG = "Download_API";
	
	com.obvanex.appcloud.core.appui.clazz.DownloadManagerPanel mDownloaderView = null;
	DownloadMgrService mDownloadMgrService = null;
    ServiceConnection mServiceConnection = new DownloadServiceConnection(this);
    public Download_API(AppcloudActivity activity) {
		super(activity);
		// Starting the service before binding keeps it running after this API unbinds, until
		// stopService is called.
		Intent intent=new Intent(activity,DownloadMgrService.class);
		activity.startService(intent);
		activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
    /**
     * 删除下载
     */
    @JavascriptInterface
    public void delete() {
    	if (null != mDownloadMgrService) {
    		mActivity.runOnUiThread(new DownloaderEditModeTask(this));
    	}
    }
    
    /**
     * 下载歌曲
     * @param song 歌曲
     * @param isFix 是否强制
     */
    public void download( final Song song, boolean isFix) {
    	if (null != mDownloadMgrService) {
    		mActivity.runOnUiThread(new DownloadQueueTask(this, song, isFix));
    	}
    }
    
    /**
     * 设置对象生成新的界面
     * @param args
     */
	public void setAttribute(JSONObject args) {
		// args is ignored; any attribute call only shows the panel.
		showView();
	}

	/**
	 * 显示下载管理界面
	 */
    @JavascriptInterface
    public void showView() {
    	// The panel is built once, and its handler is given to the service so service messages
    	// reach the panel.
    	if (null != mDownloadMgrService && null == mDownloaderView) {
    		mDownloaderView = new com.obvanex.appcloud.core.appui.clazz.DownloadManagerPanel(mActivity, mDownloadMgrService);
    		mDownloadMgrService.setHandler(mDownloaderView.getHandler());
    		mActivity.runOnUiThread(new DownloaderAttachTask(this));
    	}
    }
    
    public UiModule getInheritInterface(WebView mWebView) {
		return null;
	}

    @Override 
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	public UiModule getNewInterface(WebView mWebView) {
		
		return null;
	}
	
	@Override
    public void onDestroy(AppcloudActivity appCloudActivity) {
    	super.onDestroy(appCloudActivity);
    	// The constructor binds, so the binding is released even if the service never connected.
    	mActivity.unbindService(mServiceConnection);
        if (mDownloadMgrService != null) {
        	// 告诉service与DownloaderView的Handler没有关系了,
        	// 同时destroy DownloaderView
            if (mDownloaderView != null) {
            	// The service's handler is cleared before the panel is detached, so the service no
            	// longer holds the panel's handler.
            	mDownloadMgrService.setHandler(null);
            	mDownloaderView.detachView();
            	mDownloaderView = null;
            }
            if(mActivity instanceof AppMain){
            	Intent intent = new Intent(mActivity,DownloadMgrService.class);
            	mActivity.stopService(intent);
                DownloadMgrService.cleanUp();
            }
        }
    }
}
