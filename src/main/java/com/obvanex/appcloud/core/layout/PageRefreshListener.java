/*
 * Chooses what a pull does for the page, the same way for each direction. A non-empty script from
 * the options runs in the page and an empty one reloads the view. With no script, the current
 * address reloads when the network is up, or else the web view's own reload. Modes other than 1
 * and 2 do nothing.
 */
package com.obvanex.appcloud.core.layout;

import android.util.Log;

import com.obvanex.appcloud.download.NetworkUtil;
import com.obvanex.appcloud.core.appui.clazz.pulltorefreshbase.OnRefreshListener;

final class PageRefreshListener implements OnRefreshListener
{
	final WebViewContainer owner;
	PageRefreshListener(WebViewContainer w) { owner = w; }
	
	// 1: 下拉, 2: 上拉
	@Override
    public final void onRefresh(int mode)
    {
    	if (mode == 1) {
        	// Null and empty differ here: null means no script was configured, while empty means
        	// reload the view.
        	if(owner.options.pullDownScript != null)
    		{
            	if (owner.options.pullDownScript.length() > 0) {
					owner.loadScript(owner.options.pullDownScript);
					Log.i("js", "load pull down js: " + owner.options.pullDownScript);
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
					owner.webView
							.getRefreshableView().reload();
				}
        	}
		} else if (mode == 2) {
			if(owner.options.pullUpScript != null){
				if (owner.options.pullUpScript.length() > 0) {
					owner.loadScript(owner.options.pullUpScript);
					Log.i("js", "load pull up js: " + owner.options.pullUpScript);
				} else {
					owner.reloadView();
				}
			}
			else
			{
				if (NetworkUtil.isNetworkConnected(owner.activity)) {
					owner.loadCurrentUrl();                    
				} else {
					owner.webView.getRefreshableView().reload();
				}
			}
		}
    } 			
}
