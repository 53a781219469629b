/*
 * After the duration, hides the handler's toast and cancels its Timer, which also stops the
 * repeating ToastShowTask.
 */
package com.obvanex.appcloud.core.popup;

import java.util.TimerTask;

class ToastHideTask extends TimerTask{
	final ToastHandler handler;
	
	ToastHideTask(ToastHandler handler){
		super();
		this.handler = handler;
	}
	@Override
	public void run() {
		handler.toast.cancel();
		if(handler.timer!=null){
			handler.timer.cancel();
		}
	}

}
