/*
 * Runs a LayoutStyle style fetch off the main thread and hands the result to a ResultCallback.
 * Mode 0 fetches the shared styles and any other mode calls getStyles.
 */
package com.obvanex.appcloud.bridge;

import android.os.AsyncTask;

public final class DataLoadTask extends AsyncTask {

	private int mode = 0;
	private volatile boolean cancelled = false;
	private LayoutStyle loader = null;
	private ResultCallback callback;

	public DataLoadTask(int mode, LayoutStyle loader, ResultCallback callback) {
		this.mode = mode;
		this.loader = loader;
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return (mode == 0) ? loader.getSharedStyles() : loader.getStyles();
	}

	@Override
	protected final void onCancelled() {
		cancelled = true;
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Passes null instead of the result once onCancelled has set the flag.
		callback.onResult(cancelled ? null : result);
	}
}
