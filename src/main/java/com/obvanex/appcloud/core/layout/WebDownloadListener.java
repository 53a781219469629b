/*
 * Download handler for every web view. It hands the URL to an external app through ACTION_VIEW, or
 * shows a toast naming the MIME type when no app can open it.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.obvanex.appcloud.core.popup.ToastHandler;

import java.util.List;

final class WebDownloadListener implements DownloadListener
{
	final WebViewContainer owner;
	
	WebDownloadListener(WebViewContainer w) { owner = w; }
	
	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) 
    {
        // Downloads without a MIME type are dropped silently.
        if (mimetype == null || mimetype.length() <= 0){
        	return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Only activities that match the default category are counted, which is the same set
        // startActivity resolves for this implicit intent.
        List resInfo = owner.activity.getPackageManager().queryIntentActivities(intent,
        		PackageManager.MATCH_DEFAULT_ONLY); 
        if(resInfo.size()==0){
        	new ToastHandler(owner.activity).showToastMessage("\u60a8\u7684\u624b\u673a\u65e0\u6cd5\u8bbf\u95ee" + mimetype + "\u7c7b\u578b\u7684\u6587\u4ef6", 2000);
        }
        else{
	        owner.activity.startActivity(intent);
	        owner.activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
