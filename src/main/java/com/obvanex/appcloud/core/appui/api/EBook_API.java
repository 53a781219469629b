/*
 * Opens e-books for JavaScript. read parses the JSON string and hands it to an EbookLauncher that
 * is created on first use and kept in bookView. removeUIModule drops that launcher, so the next
 * read builds a new one.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UiModule;

import org.json.JSONObject;

public class EBook_API extends  BaseAPI{
	public static String TAG = EBook_API.class.getSimpleName();
    public static String INTERFACE_NAME="ebook";
    
    com.obvanex.appcloud.core.layout.EbookLauncher bookView = null;
    public EBook_API(AppcloudActivity activity) {
		super(activity);
	}

    @Override
    public String getInterfaceName() {
        return INTERFACE_NAME;
    }

    public UiModule getNewInterface(WebView mWebView) {
        return null;
    }

    public UiModule getInheritInterface(WebView mWebView) {

        return null;
    }
    
    /**
     * 设置对象生成新的界面
     * @param data
     */
	@JavascriptInterface
	public void read(String data) {
		// The launcher is built with the activity and reused for every later book.
		if (bookView == null) {
			bookView = new com.obvanex.appcloud.core.layout.EbookLauncher(mActivity);
		}
		// Bad JSON or a failure inside open is printed and swallowed, so JavaScript gets no error.
		try {
			JSONObject book = new JSONObject(data);
			bookView.open(book);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void removeUIModule() {
		super.removeUIModule();
		if (bookView != null) {
			bookView = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.obvanex.appcloud.core.appui.api.BaseAPI#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	
	
}
