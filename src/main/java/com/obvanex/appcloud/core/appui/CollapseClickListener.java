/*
 * Click handler that sends player status 4, collapses the audio panel, and records in AudioPanel's
 * static flags that the user chose collapsed.
 */
package com.obvanex.appcloud.core.appui;

import android.view.View;

final class CollapseClickListener implements View.OnClickListener {
	
	final AudioPanel owner;
	
	CollapseClickListener(AudioPanel owner) { this.owner = owner; }
	
	@Override
	public final void onClick(View v) {
		owner.playerManager.sendStatusBroadcast(4, 0);
        owner.collapsePanel();
        AudioPanel.mExpandedByManual = true;
        AudioPanel.mExpandByDefault = false;
	}
}
