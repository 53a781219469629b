/*
 * Resets the shared player on a background thread, then marks it idle again and sends what 10 to
 * the handler when one is set.
 */
package com.obvanex.appcloud.multimedia;

import android.os.Message;
import android.util.Log;

final class ResetTask implements Runnable {

	@Override
	public final void run() {
		Log.v("MVPlayer", "start reset");
		MvPlayer.mediaPlayer.reset();
		Log.v("MVPlayer", "reset end");
		MvPlayer.idle = true;
		if (MvPlayer.handler != null) {
			Message msg = MvPlayer.handler.obtainMessage();
			msg.what = 10;
			MvPlayer.handler.sendMessage(msg);
		}
	}

}
