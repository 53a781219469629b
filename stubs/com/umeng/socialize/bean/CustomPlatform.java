/* Stand-in for the social-share SDK's custom share-board entry. */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Share-board entry: keyword, label, icon, click listener.
 */
public class CustomPlatform {
	public final String keyword;
	public final String label;
	public final int icon;
	public SocializeListeners.OnCustomPlatformClickListener mClickListener;

	public CustomPlatform(String keyword, String label, int icon) {
		this.keyword = keyword;
		this.label = label;
		this.icon = icon;
	}
}
