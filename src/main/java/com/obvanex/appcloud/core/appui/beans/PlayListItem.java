/*
 * Parcelable record for one playlist entry, holding six strings and an integer type so it can pass
 * between Android components. writeToParcel flattens the fields, the Parcel constructor rebuilds
 * them, and CREATOR lets the framework reach that constructor when unparceling.
 */
package com.obvanex.appcloud.core.appui.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayListItem implements Parcelable {
	private String title;
	private String cover;
	private String subtitle;
	private String link;
	private String extra;
	/**
	 * Defaults to 0 and has no getter or setter here; it is only carried through the parcel.
	 */
	private int type = 0;
	private String tag;

	public PlayListItem() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, with the int type between link
	 * and extra; changing either order without the other shifts every later field.
	 */
	public PlayListItem(Parcel in) {
		title = in.readString();
		cover = in.readString();
		subtitle = in.readString();
		link = in.readString();
		type = in.readInt();
		extra = in.readString();
		tag = in.readString();
	}
	
	public static final Parcelable.Creator CREATOR = new PlayListItemCreator();
	
	public final String getCover() {
		return cover;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setCover(String cover) {
		this.cover = cover;
	}

	public final String getLink() {
		return link;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getTag() {
		return tag;
	}

	public final void setLink(String link) {
		this.link = link;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(cover);
		dest.writeString(subtitle);
		dest.writeString(link);
		dest.writeInt(type);
		dest.writeString(extra);
		dest.writeString(tag);
	}
}
