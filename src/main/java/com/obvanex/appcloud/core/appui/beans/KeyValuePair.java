/*
 * Serializable holder for one string key and one string value; both start as empty strings and
 * change only through their setters.
 */
package com.obvanex.appcloud.core.appui.beans;

import java.io.Serializable;

public final class KeyValuePair implements Serializable {
	private String key = "";
	private String value = "";

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

}
