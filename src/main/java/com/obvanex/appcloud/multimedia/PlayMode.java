/*
 * Sets how playNext and playPrevious pick the following song. Each mode carries a number so that
 * nextPlayMode can step through them, and fromValue maps 0 to 2 back to modes, giving null for any
 * other value.
 */
package com.obvanex.appcloud.multimedia;

/** 播放模式
 */
public enum PlayMode {
	PLAY_MODE_CYCLE(0), 
	PLAY_MODE_RANDOM(1), 
	PLAY_MODE_SINGLE(2);
	
	private int value = 0;
    private PlayMode(int value) {
        this.value = value;
    }
    public static PlayMode fromValue(int value) {
        switch (value) {
        case 0:
            return PlayMode.PLAY_MODE_CYCLE;
        case 1:
            return PlayMode.PLAY_MODE_RANDOM;
        case 2:
            return PlayMode.PLAY_MODE_SINGLE;
        default:
            return null;
        }
    }
    public int getValue() {
        return this.value;
    }
}
