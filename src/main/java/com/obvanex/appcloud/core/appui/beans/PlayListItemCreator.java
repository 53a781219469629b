/*
 * Framework factory behind PlayListItem.CREATOR: rebuilds one item through the Parcel constructor
 * and allocates PlayListItem arrays of the requested size.
 */
package com.obvanex.appcloud.core.appui.beans;

import android.os.Parcel;
import android.os.Parcelable;

final class PlayListItemCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new PlayListItem(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new PlayListItem[size];
	}
}
