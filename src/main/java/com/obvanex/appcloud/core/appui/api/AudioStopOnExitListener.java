/*
 * Stops the shared audio through Audio_API.stop when the activity handler is called with an
 * AppMain activity; any other activity is ignored.
 */
package com.obvanex.appcloud.core.appui.api;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.dispatch.ActivityHandler;
import com.obvanex.appmill_s239.AppMain;

final class AudioStopOnExitListener implements
		ActivityHandler {
	final Audio_API api;

	AudioStopOnExitListener(Audio_API api) {
		this.api = api;
	}

	@Override
	public final void onActivity(AppcloudActivity activity) {
		if (activity instanceof AppMain) {
			this.api.stop();
		}
	}
}
