package com.obvanex.appcloud.core.layout;

import android.util.Log;

import com.obvanex.appcloud.core.appui.clazz.AppcloudWebview;
import com.obvanex.appcloud.download.NetworkUtil;
import com.obvanex.appcloud.core.appui.clazz.pulltorefreshbase.OnRefreshListener;

final class PullRefreshListener2 implements OnRefreshListener
{
	final WebViewContainer owner;
	PullRefreshListener2(WebViewContainer w) { owner = w; }
	
	// 1: 下拉, 2: 上拉
	@Override
    public final void onRefresh(int mode)
    {
    	if (mode == 1) {
        	if(owner.options.url != null)
    		{
            	if (owner.options.url.length() > 0) {
					owner.loadScript(owner.options.url);
					Log.i("js", "load pull down js: " + owner.options.url);
				}
				else
				{
					owner.reloadView();
				}
    		}
        	else
        	{
				if (NetworkUtil.isNetworkConnected(owner.activity)) {
					owner.loadCurrentUrl();
                    
				} else {
					((AppcloudWebview) owner.webView
							.a()).reload();
				}
        	}
		} else if (mode == 2) {
			if(owner.options.key != null){
				if (owner.options.key.length() > 0) {
					owner.loadScript(owner.options.key);
					Log.i("js", "load pull up js: " + owner.options.key);
				} else {
					owner.reloadView();
				}
			}
			else
			{
				if (NetworkUtil.isNetworkConnected(owner.activity)) {
					owner.loadCurrentUrl();                    
				} else {
					((AppcloudWebview) owner.webView.a()).reload();
				}
			}
		}
    } 			
}
