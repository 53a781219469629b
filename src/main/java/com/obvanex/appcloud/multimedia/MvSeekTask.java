/*
 * Seeks MvPlayer's shared media player to a fixed position, then marks the player idle.
 */
package com.obvanex.appcloud.multimedia;

final class MvSeekTask implements Runnable {	
	/**
	 * Milliseconds, as MediaPlayer.seekTo expects.
	 */
	final int position;

	MvSeekTask(int position){
			this.position = position;
	}

	@Override
	public final void run(){
		MvPlayer.mediaPlayer.seekTo(this.position);
		MvPlayer.idle = true;
	}
}
