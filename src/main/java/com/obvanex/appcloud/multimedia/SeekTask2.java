package com.obvanex.appcloud.multimedia;

final class SeekTask2 implements Runnable {	
	final int position;

	SeekTask2(int i){
			this.position = i;
	}

	@Override
	public final void run(){
		MvPlayer.mediaPlayer.seekTo(this.position);
		MvPlayer.idle = true;
	}
}
