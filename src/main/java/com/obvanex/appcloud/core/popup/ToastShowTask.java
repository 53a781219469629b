/*
 * Each timer tick calls show on the handler's shared toast, keeping it visible until ToastHideTask
 * cancels the Timer.
 */
package com.obvanex.appcloud.core.popup;

import java.util.TimerTask;

class ToastShowTask extends TimerTask{
	final ToastHandler handler;
	
	ToastShowTask(ToastHandler handler){
		super();
		this.handler = handler;
	}
	@Override
	public void run() {
		handler.toast.show();
	}
	
}
