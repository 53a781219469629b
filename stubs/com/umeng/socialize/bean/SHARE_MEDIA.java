/* Stand-in for the social-share SDK's platform list. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * The real enum lists many more platforms than these seven.
	 */
	NULL, WEIXIN, WEIXIN_CIRCLE, QZONE, SINA, TENCENT, RENREN
}
