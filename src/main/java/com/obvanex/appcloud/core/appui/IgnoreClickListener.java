/*
 * No-button handler of the exit dialog; it is left empty because AlertDialog closes itself.
 */
package com.obvanex.appcloud.core.appui;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {

	
	final ConfirmDialog owner;
	
	IgnoreClickListener(ConfirmDialog owner) { this.owner = owner; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
	
}
