/*
 * Outcomes of URL resolution that decide how NodeProcessor.load shows a node.
 */
package com.obvanex.appcloud.bridge;

enum NodeLoadState {
	STATE_USE_NULL, STATE_NOT_LOAD, STATE_NEED_LOAD, STATE_USE_LOCAL;
}
