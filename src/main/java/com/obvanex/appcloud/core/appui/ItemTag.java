package com.obvanex.appcloud.core.appui;

/** 列表项标签 */
final class ItemTag {
	
	final AudioPanel owner;
	
	String title;
	String path;
	
	public ItemTag(AudioPanel owner, String title, String path) {
		this.owner = owner;
		this.title = title;
		this.path = path;
	}
}
