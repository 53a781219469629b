/*
 * Handles an activity event registered by WebViewContainer. It destroys the UI controller's
 * modules for the given activity. When that activity is an AppMain, it also clears temporary
 * storage and saves the manifest's last-modified time and the UI attribute items.
 */
package com.obvanex.appcloud.core.layout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.ManifestCache;
import com.obvanex.appcloud.bridge.StoragePaths;
import com.obvanex.appcloud.bridge.UiAttriStore;
import com.obvanex.appcloud.core.dispatch.ActivityHandler;
import com.obvanex.appmill_s239.AppMain;

final class ActivityReadyCallback implements ActivityHandler
{
	final WebViewContainer owner;
	ActivityReadyCallback(WebViewContainer o) { owner = o; }
	
	@Override
	public final void onActivity(AppcloudActivity a) {
		owner.activity.uiController.destroyModules(a);
		if(a instanceof AppMain)
		{
			StoragePaths.clearTemp(owner.activity);
			ManifestCache.getInstance().saveLastModified();
			UiAttriStore.getInstance(owner.activity).saveItems();
		}
	}
}
