/*
 * Keeps Download_API's download manager service reference in step with the bound service:
 * connecting casts the binder to DownloadBinder and stores its service, while a disconnect unbinds
 * the api's stored connection and clears the reference, so users of the reference must check it
 * for null.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import com.obvanex.appcloud.activity.DownloadBinder;

final class DownloadServiceConnection implements ServiceConnection {
	final Download_API api;

	DownloadServiceConnection(Download_API api) {
		this.api = api;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		this.api.mDownloadMgrService = ((DownloadBinder) service).getService();
		Log.i("Download_API", "onServiceConnected");
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.api.mActivity.unbindService(this.api.mServiceConnection);
		this.api.mDownloadMgrService = null;
		Log.i("Download_API", "onServiceDisconnected");
	}
}
