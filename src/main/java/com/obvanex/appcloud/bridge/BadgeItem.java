/*
 * A named badge counter whose equality ignores the case of the name, so list lookups treat "Mail"
 * and "mail" as the same badge.
 */
package com.obvanex.appcloud.bridge;

import java.io.Serializable;

public final class BadgeItem implements Serializable {
	public String name;
	public int count;
	transient final BadgeManager owner;

	public BadgeItem(BadgeManager owner, String name, int count) {
		this.owner = owner;
		this.name = name;
		this.count = count;
	}

	@Override
	public final boolean equals(Object o) {
		if (((BadgeItem) o).name.equalsIgnoreCase(name))
			return true;
		return false;
	}
}
