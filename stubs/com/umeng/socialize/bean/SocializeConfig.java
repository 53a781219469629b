/* Stand-in for the social-share SDK's service config: keeps the SSO handlers by request code and
 * the custom platforms; WeChat registration needs no work because no network share is made. */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
	private final List<CustomPlatform> customPlatforms = new ArrayList<CustomPlatform>();

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	public void supportWXPlatform(Context context, String appId, String url) {
	}

	public void supportWXCirclePlatform(Context context, String appId, String url) {
	}

	/**
	 * Platforms are only stored here; the real config also shows them on its share board.
	 */
	public void addCustomPlatform(CustomPlatform platform) {
		customPlatforms.add(platform);
	}
}
