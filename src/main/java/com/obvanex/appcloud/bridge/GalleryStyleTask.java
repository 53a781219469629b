/*
 * Runnable that serializes a style JSON to a string and passes it to the gallery component's
 * setStyle; run does not use the owner field.
 */
package com.obvanex.appcloud.bridge;

import com.obvanex.appcloud.core.appui.api.Gallery_API;

import org.json.JSONObject;

/**
 * 设置图片集组件样式
 */
final class GalleryStyleTask implements Runnable {
	final LayoutStyle owner;
	final Gallery_API gallery;
	final JSONObject style;

	GalleryStyleTask(final LayoutStyle owner, final Gallery_API gallery,
			final JSONObject style) {
		this.owner = owner;
		this.gallery = gallery;
		this.style = style;
	}

	@Override
	public final void run() {
		gallery.setStyle(style.toString());
	}
}
