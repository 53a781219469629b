/*
 * Callback that receives a task's result, or null when the task was cancelled.
 */
package com.obvanex.appcloud.bridge;

public interface ResultCallback {
	void onResult(Object result);
}
