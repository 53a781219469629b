/*
 * Handles the voice-stop broadcast once: on that action it dispatches the api's whisperJS through
 * the activity's helper, then unregisters itself and clears the api's receiver field. Other
 * actions are ignored.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.obvanex.appcloud.bridge.AppConstants;

final class VoiceStopReceiver extends BroadcastReceiver {
	final Voice_API api;

	VoiceStopReceiver(Voice_API api) {
		this.api = api;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_VOICE_STOP)) {
			this.api.mActivity.appHelper.dispatch(this.api.whisperJS, null);
			this.api.mActivity.unregisterReceiver(this.api.receiver);
			this.api.receiver = null;
		}
	}
}
