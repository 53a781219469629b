/*
 * Handles the badge server response. It parses the JSON body, merges it into the manager's stored
 * badge data, saves that data, hands the item list to the caller's callback and then releases the
 * manager. The callback always runs, and gets the unchanged list when the result is null.
 */
package com.obvanex.appcloud.bridge;

import android.util.Log;

import com.obvanex.appcloud.download.LoadListener;

import java.util.Iterator;

import org.json.JSONObject;

final class BadgeLoadListener implements LoadListener {
	final BadgeManager manager;
	final ListCallback listener;

	BadgeLoadListener(BadgeManager manager, ListCallback listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void onLoaded(Object result, Object extra) {
		Log.i("BadgeMsgMgr", "finish getBadgeMgr:" + result);
		if (result != null) {
			JSONObject json = JsonUtil.parseJSONObject((String) result);
			long ts = JsonUtil.optLong(json, "ts", 0L);
			if (ts != 0)
				manager.badgeData.timestamp = ts;
			JSONObject list = JsonUtil.optJSONObject(json, "list");
			if (list != null) {
				BadgeItem item;
				for (Iterator it = list.keys(); it.hasNext();) {
					String name = it.next().toString();
					int count = JsonUtil.optInt(list, name, 0);
					item = new BadgeItem(manager, name, count);
					// contains and indexOf match through BadgeItem.equals, which ignores case. For
					// example, a stored "Mail" with 2 and a response "mail": 3 leave one item
					// named "Mail" with 5.
					if (manager.badgeData.items.contains(item)) {
						int index = manager.badgeData.items.indexOf(item);
						BadgeItem existing = (BadgeItem) manager.badgeData.items.get(index);
						existing.count = existing.count + count;
					} else {
						manager.badgeData.items.add(item);
					}
				}
			}
			FileSaver.saveObject(manager.badgeData, StoragePaths.getSubDir(AppConstants.appContext, StoragePaths.DATA_DIR), "badge");
		}
		listener.onLoaded(manager.badgeData.items);
		// This must run after the callback because release nulls badgeData; the next getInstance
		// reloads the saved file.
		manager.release();
	}
}
