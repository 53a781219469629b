/*
 * Dialog button handler that reloads the current web view of the container reached through the
 * no-network callback.
 */
package com.obvanex.appcloud.core.layout;

import android.content.DialogInterface;

final class RefreshDialogListener implements DialogInterface.OnClickListener
{
	final NoNetworkCallback owner;
	RefreshDialogListener(NoNetworkCallback n) { owner = n; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		owner.owner.reload();
	}
}
