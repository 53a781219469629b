/* Stand-in for the social-share SDK's listener interfaces. */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
	/** Share result; eCode 200 means success. */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	public interface OnCustomPlatformClickListener {
		void onClick(CustomPlatform platform, SocializeEntity entity, SnsPostListener listener);
	}
}
