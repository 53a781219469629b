/*
 * Pauses MvPlayer's shared media player, then marks the player idle.
 */
package com.obvanex.appcloud.multimedia;

final class MvPauseTask implements Runnable {
	
	@Override
	public final void run() {
		MvPlayer.mediaPlayer.pause();
		MvPlayer.idle = true;
	}
}
