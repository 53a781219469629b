/*
 * Holds one end-page button as a link, its label and a show flag. It is Serializable so it can be
 * carried as an Intent or Bundle extra.
 */
package com.obvanex.appcloud.ebook;

import java.io.Serializable;

/**
 * 电子书尾页按钮的属性：链接地址、文字、是否显示(1 显示)
 */
public class PageEndAttribute implements Serializable {
	private static final long serialVersionUID = 1L;
	private String href;
	private String text;
	/**
	 * Stays 0 until setShow is called.
	 */
	private int show;

	/**
	 * Returns the value stored by setHref; the getter and setter names differ.
	 */
	public String getUrl() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getShowState() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}
}
