/*
 * Holds a public constant array of four integer ids in fixed order.
 */
package com.obvanex.appmill_s239;

public final class StyleableIds {
	
	public static final int[] ids = {
			0x7f010000,
			0x7f010001,
			0x7f010002,
			0x7f010003 
	};
	
}
