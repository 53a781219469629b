/*
 * Binder that carries a VoiceService reference so a bound client can reach the service through
 * getService.
 */
package com.obvanex.appcloud.multimedia;

import android.os.Binder;

public final class VoiceBinder extends Binder {
	
	final VoiceService service;

	public VoiceBinder(VoiceService service) {
		super();
		this.service = service;
	}

	public final VoiceService getService() {
		return service;
	}
	
}
