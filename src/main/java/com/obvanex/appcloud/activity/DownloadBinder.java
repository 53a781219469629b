/*
 * Binder that gives its holder direct access to the DownloadMgrService it was built with.
 */
package com.obvanex.appcloud.activity;

import android.os.Binder;

public final class DownloadBinder extends Binder {
	final DownloadMgrService service;
	
	public DownloadBinder(DownloadMgrService downloadMgrService) {
		super();
		service = downloadMgrService;
	}

	public final DownloadMgrService getService() {
		return service;
	}
}
