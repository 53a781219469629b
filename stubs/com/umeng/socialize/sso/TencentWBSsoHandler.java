/* Stand-in for the social-share SDK's Tencent Weibo sign-on handler; no sign-in is made. */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class TencentWBSsoHandler extends UMSsoHandler {
	public TencentWBSsoHandler() {
		super(0x5102);
	}
}
