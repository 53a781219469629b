/*
 * Tracks the voice service for Voice_API: connecting casts the binder to VoiceBinder and stores
 * its service, while a disconnect clears the reference and unbinds the api's stored connection.
 * Each change is logged together with the activity.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import com.obvanex.appcloud.multimedia.VoiceBinder;

final class VoiceServiceConnection implements ServiceConnection {
	final Voice_API api;

	VoiceServiceConnection(Voice_API api) {
		this.api = api;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		this.api.mVoiceService = ((VoiceBinder) service).getService();
		Log.i("VoiceService", "onbind in " + this.api.mActivity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		this.api.mVoiceService = null;
		this.api.mActivity.unbindService(this.api.mVoiceConnection);
		Log.i("VoiceService", "unbind in " + this.api.mActivity);
	}
}
