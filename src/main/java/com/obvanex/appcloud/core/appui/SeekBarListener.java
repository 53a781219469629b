/*
 * Lets the user seek by dragging the progress bar. Playback is suspended while dragging, then
 * moves to the chosen position on release.
 */
package com.obvanex.appcloud.core.appui;

import android.widget.SeekBar;

import com.obvanex.appcloud.multimedia.AudioPlayer;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final AudioPanel owner;
	
	SeekBarListener(AudioPanel owner) { this.owner = owner; }
	
	@Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        if(fromTouch) {
            // Only user drags are recorded, so progress updates from playback don't overwrite the
            // chosen position.
            owner.counter = progress;
        }
    }
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // In the unset state nothing is playing, so dragging neither suspends nor seeks.
        if (owner.playerManager.getState() != AudioPlayer.STATE_UNSET) {
            owner.playerManager.suspend();
            // Announces buffering so listeners show a loading state while the thumb moves.
            owner.playerManager.sendStatusBroadcast(0, AudioPlayer.STATE_BUFFERING);
        }
    }
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (owner.playerManager.getState() != AudioPlayer.STATE_UNSET) {
            owner.playerManager.seekTo(owner.counter);
        }
    }
}
