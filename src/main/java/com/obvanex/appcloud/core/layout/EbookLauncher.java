/*
 * Turns a JSON request into an ebook reader screen. open copies fields from the JSON into the
 * shared bookConfig and packs the two page-end buttons into PageEndAttribute objects. It then
 * starts EbookReaderActivity with those values as intent extras and a slide transition. bookConfig
 * lives as long as this launcher, so its values carry over between calls.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Intent;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.EbookReaderActivity;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.core.options.BookConfig;
import com.obvanex.appcloud.ebook.PageEndAttribute;

import org.json.JSONObject;

public final class EbookLauncher {

	public static String NAME = "ebook";
	private AppcloudActivity activity = null;
	/**
	 * Reused across open calls; each field is overwritten only when its JSON node is present.
	 */
	public BookConfig bookConfig;
	
	public EbookLauncher(AppcloudActivity activity){
		this.activity=activity;
		bookConfig = new BookConfig(activity);
	}
	
	public final void open(JSONObject jsonobject)
	{
		// A null request starts nothing.
		if(jsonobject == null) return;
		
		bookConfig.bookUrl = JsonUtil.optString(jsonobject, "bookUrl", (String) null);
		// The title falls back to a fixed default string when bookTitle is missing.
		bookConfig.bookTitle = JsonUtil.optString(jsonobject, "bookTitle", "随意阅读");
		JSONObject options = JsonUtil.optJSONObject(jsonobject, "bookoptions");
		// When bookoptions or either button node is absent, the matching bookConfig fields keep
		// their values from the BookConfig constructor or an earlier open call. For example, a
		// second call without client_download_button reuses the first call's href and text.
		if (options != null) {
			JSONObject downloadNode = JsonUtil.optJSONObject(options, "client_download_button");
			JSONObject linkNode = JsonUtil.optJSONObject(options, "book_link_button");
			bookConfig.showFooterPage = JsonUtil.optInt(options, "show_footer_page", 0);
			if (downloadNode != null) {
				bookConfig.clientDownloadButton = JsonUtil.optString(downloadNode, "href", (String) null);
				bookConfig.clientDownloadButtonText = JsonUtil.optString(downloadNode, "text", (String) null);
				bookConfig.showClientDownloadBtn = JsonUtil.optInt(downloadNode, "show", 0);
			}
			if (linkNode != null) {
				bookConfig.bookLinkButton = JsonUtil.optString(linkNode, "href", (String) null);
				bookConfig.bookLinkButtonText = JsonUtil.optString(linkNode, "text", (String) null);
				bookConfig.showLinkButton = JsonUtil.optInt(linkNode, "show", 0);
			}
		}
		
		PageEndAttribute clientDownloadButton = new PageEndAttribute();
		PageEndAttribute bookLinkButton = new PageEndAttribute();
		clientDownloadButton.setHref(bookConfig.clientDownloadButton);
		clientDownloadButton.setText(bookConfig.clientDownloadButtonText);
		clientDownloadButton.setShow(bookConfig.showClientDownloadBtn);
		
		bookLinkButton.setHref(bookConfig.bookLinkButton);
		bookLinkButton.setText(bookConfig.bookLinkButtonText);
		bookLinkButton.setShow(bookConfig.showLinkButton);
		
		// The PageEndAttribute objects are passed as extras, so that type must be Serializable or
		// Parcelable.
		Intent intent = new Intent(activity,EbookReaderActivity.class);
		intent.putExtra("bookUrl", bookConfig.bookUrl);
		intent.putExtra("bookTitle", bookConfig.bookTitle);
		intent.putExtra("client_download_button", clientDownloadButton);
		intent.putExtra("book_link_button",bookLinkButton);
		intent.putExtra("show_footer_page", bookConfig.showFooterPage);
		activity.startActivity(intent);
		// Applies to the transition of the startActivity call just made, so it has to come right
		// after it.
		activity.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);		
	}
}
