/*
 * Holds the layout and look of one popup as raw strings that callers read and overwrite through
 * the public fields; nothing here parses or checks them.
 */
package com.obvanex.appcloud.core.popup;

import com.obvanex.appcloud.bridge.AppConstants;

/**
 * All values are strings. The defaults give auto size, zero margins, a fully transparent
 * background colour, and a popup that no touch closes.
 */
class PopupStyle {
	final PopupWindowHelper holder;
	public PopupStyle(PopupWindowHelper helper){
		this.holder=helper;
		// Sizes default to the keyword auto while margins carry a px unit inside the string, so
		// readers of these fields must handle both forms.
		this.width = "auto";
		this.height = "auto";
		this.animation = AppConstants.DEFAULT_ANIMATION;
		this.marginLeft = "0px";
		this.marginTop = "0px";
		this.marginRight = "0px";
		this.marginBottom = "0px";
		this.background = "#00000000";
		this.image="";
		this.alpha="1.0";
		// The gravity pair defaults to top-left while the align pair defaults to centre; the two
		// pairs are set separately.
		this.gravityHorizontal = "left";
		this.gravityVertical = "top";
		this.horizontalAlign = "center";
		this.verticalAlign = "center";
		this.visibility = "visible";
		this.closeOnTouch = "false";
		this.closeOnTouchOutsideWebview = "false";
		this.scaleType="fit_xy";
	}
	public String width;
	public String height;
	public String animation;
	public String marginLeft;
	public String marginTop;
	public String marginRight;
	public String marginBottom;
	public String background;
	public String image;
	public String alpha;
	public String gravityHorizontal;
	public String gravityVertical;
	public String horizontalAlign;
	public String verticalAlign;
	public String visibility;
	public String closeOnTouch;
	public String closeOnTouchOutsideWebview;
	public String scaleType;
}
