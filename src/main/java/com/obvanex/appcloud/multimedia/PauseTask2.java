package com.obvanex.appcloud.multimedia;

final class PauseTask2 implements Runnable {
	
	@Override
	public final void run() {
		MvPlayer.mediaPlayer.pause();
		MvPlayer.idle = true;
	}
}
