/*
 * Advances the audio repeat mode, updates the button image level and toasts the new mode's name.
 */
package com.obvanex.appcloud.core.appui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.obvanex.appcloud.multimedia.AudioPlayer;

final class RepeatModeClickListener implements View.OnClickListener {
	
	final AudioPanel owner;
	
	RepeatModeClickListener(AudioPanel owner) { this.owner = owner; }
	
	@Override
	public final void onClick(View v) {
		ImageButton toggle = (ImageButton) v;
		// The level comes from the mode before advancing, as (ordinal+1)%3; for example, ordinal 2
		// gives level 0.
		toggle.setImageLevel((AudioPlayer.playMode.ordinal() + 1) % 3);
		owner.playerManager.nextPlayMode();
		String label = "";
	    // The label is read after nextPlayMode. Values outside 0–2 leave it empty.
	    switch(AudioPlayer.playMode.getValue()) {
	    case 0: label = "循环播放"; break;
	    case 1: label = "随机播放"; break;
	    case 2: label = "单曲循环"; break;
	    default: break;
	    }
	    Toast.makeText(owner.activity, label, Toast.LENGTH_SHORT).show();
	}
}
