/*
 * Lists the player layouts: none, mini or full player.
 */
package com.obvanex.appcloud.core.appui;

enum PlayerStyle {
	STYLE_NONE,
	DEFAULT_MINI,
	DEFAULT_PLAYER;
}
