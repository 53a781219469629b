/* Stand-in for the social-share SDK's service factory: one local share service per descriptor.
 * No network share is made: postShare runs the listener at once and reports postShareResult,
 * which is a failure code unless a test sets it (200 = success). There is no user center (sign-in):
 * openUserCenter only logs. */
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	/** Result code postShare reports; not 200, so every share fails unless a test sets it. */
	public static int postShareResult = -1;

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new LocalService();
			services.put(descriptor, service);
		}
		return service;
	}

	static final class LocalService implements UMSocialService {
		private final SocializeConfig config = new SocializeConfig();
		String content;
		UMImage image;

		public void setShareContent(String content) {
			this.content = content;
		}

		public void setShareImage(UMImage image) {
			this.image = image;
		}

		public SocializeConfig getConfig() {
			return config;
		}

		public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
			// Content is only logged and the image is never used; the real service sends both to
			// the chosen platform.
			Log.i("UMSocialService", "postShare " + platform + ": " + content);
			if (listener != null) {
				listener.onStart();
				listener.onComplete(platform, postShareResult, new SocializeEntity());
			}
		}

		public void openUserCenter(Context context, int flags) {
			Log.i("UMSocialService", "openUserCenter: no user center in this build");
		}
	}
}
