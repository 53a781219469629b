/* Stand-in for the social-share SDK's share service: the members the app calls. */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public interface UMSocialService {
	void setShareContent(String content);

	void setShareImage(UMImage image);

	SocializeConfig getConfig();

	void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

	void openUserCenter(Context context, int flags);
}
