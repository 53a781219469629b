/*
 * Timer task that reads the player's position and duration on the timer thread and posts them as
 * message 1 (arg1, arg2) to the panel's handler, so that thread handles the display update.
 */
package com.obvanex.appcloud.core.appui;

import android.os.Message;

import java.util.TimerTask;

final class PanelProgressTask extends TimerTask {
	
	final AudioPanel owner;
	
	PanelProgressTask(AudioPanel owner) { this.owner = owner; }
	
	@Override
    public final void run() {
        Message msg = owner.handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = owner.playerManager.getCurrentPosition();
        msg.arg2 = owner.playerManager.getDuration();
        owner.handler.sendMessage(msg);
    }
}
