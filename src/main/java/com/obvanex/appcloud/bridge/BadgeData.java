/*
 * Persisted badge state: the last server timestamp and the BadgeItem list; the owning manager is
 * transient, so it is not serialized.
 */
package com.obvanex.appcloud.bridge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装红点提示数据
 */
public final class BadgeData implements Serializable {

	long timestamp = 0;
	List items = new ArrayList();
	transient final BadgeManager owner;

	BadgeData(BadgeManager owner) {
		this.owner = owner;
	}
}
