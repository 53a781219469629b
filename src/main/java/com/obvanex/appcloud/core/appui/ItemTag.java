/*
 * Holds the URL and target of a list item; ItemClickListener reads it from the view tag.
 */
package com.obvanex.appcloud.core.appui;

/** 列表项标签 */
final class ItemTag {
	
	final AudioPanel owner;
	
	String url;
	String target;
	
	public ItemTag(AudioPanel owner, String url, String target) {
		this.owner = owner;
		this.url = url;
		this.target = target;
	}
}
