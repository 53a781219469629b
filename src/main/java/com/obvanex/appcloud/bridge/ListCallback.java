/*
 * Callback that receives the badge item list after a load.
 */
package com.obvanex.appcloud.bridge;

import java.util.List;

public interface ListCallback {
	void onLoaded(List items);
}
