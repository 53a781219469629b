/*
 * On message 0, continues the main activity's launch while holding owner.lock, so it never
 * overlaps other code synchronized on that lock.
 */
package com.obvanex.appcloud.activity;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {
	final AppcloudMainActivity owner;
	
	MainHandler(AppcloudMainActivity activity) {
		owner = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			synchronized (owner.lock) {
				AppcloudMainActivity.continueLaunch(owner);
			}
			break;
		}
	}

}
