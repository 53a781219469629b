/*
 * Umeng custom-platform click listener that ignores the clicked platform, entity and post listener
 * and instead opens the app's own share view by calling showLocalShare on the captured API.
 */
package com.obvanex.appcloud.core.appui.api;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.OnCustomPlatformClickListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

final class UmengShareClickListener implements OnCustomPlatformClickListener {

	UmengShareClickListener(final UmengShare_API api) {
		this.api = api;
	}

	public final void onClick(final CustomPlatform platform, final SocializeEntity entity, final SnsPostListener listener) {
		this.api.showLocalShare();
	}

	final UmengShare_API api;
}
