/*
 * Parcelable creator that rebuilds PlayListItem objects from a Parcel and allocates typed arrays
 * of them.
 */
package com.obvanex.appcloud.core.appui;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvanex.appcloud.core.appui.beans.PlayListItem;

final class PlayListItemCreator implements Parcelable.Creator {

    public Object createFromParcel(Parcel parcel) {
        return new PlayListItem(parcel);
    }

    public Object[] newArray(int i) {
        return new PlayListItem[i];
    }
}
