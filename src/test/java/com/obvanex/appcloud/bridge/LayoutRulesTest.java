/*
 * Checks LayoutStyle.mergeLayout, which folds a node's JSON into a map from context number to
 * ViewState, and ManifestCache.getCacheStatus. The same map goes through successive merges, so the
 * first test shows what a page node keeps, overrides or drops from the global node. The second
 * drives one URL from unknown, through a stored Last-Modified value, to the offline case.
 */
package com.obvanex.appcloud.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.obvanex.appcloud.core.appui.beans.KeyValuePair;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules page bars rest on: the merge of the global node with a page node, and the image cache status. */
@RunWith(RobolectricTestRunner.class)
public class LayoutRulesTest {
	/**
	 * Global node: button styles for contexts 1 and 0, a label style for context 1, a top bar of
	 * type 1 with a Menu and a Title button, and a bottom bar of type 2 with one button.
	 */
	private static final String GLOBAL = "{\"button\":[{\"context\":1,\"textColor\":\"0xffffffff\"},{\"context\":0,\"bgColor\":\"0xff000000\"}],"
			+ "\"label\":{\"context\":1,\"font\":[\"sans\",18,1]},\"toolbar\":{"
			+ "\"top\":{\"type\":1,\"height\":48,\"content\":[{\"viewId\":1,\"text\":\"Menu\",\"href\":\"native:sidemenu.showOrHideSidebar()\"},{\"viewId\":3,\"buttonType\":0,\"text\":\"Title\"}]},"
			+ "\"bottom\":{\"type\":2,\"content\":[{\"text\":\"A\"}]}}}";
	/**
	 * The page bar is named "any" but has type 1, so it merges into the global top bar; it renames
	 * the title, adds viewIds 4 and 5, and lists no bottom bar.
	 */
	private static final String PAGE = "{\"toolbar\":{\"any\":{\"type\":1,\"content\":["
			+ "{\"viewId\":3,\"text\":\"Page\"},{\"viewId\":4,\"buttonType\":2,\"text\":\"Common\"},{\"viewId\":5,\"buttonType\":0}]}}}";

	@Test
	public void pageNodeMergesOverTheGlobalStylesAndDropsBarsItDoesNotList() throws Exception {
		Map styles = new HashMap();
		LayoutStyle.mergeLayout(styles, pair(GLOBAL));
		// The bottom bar, type 2, lands under key 2, and its button with no viewId is found under
		// viewId 1.
		assertEquals("A", button(styles, 2, 1).getString("text"));
		LayoutStyle.mergeLayout(styles, pair(PAGE));
		// A bar the page node does not list is removed from the map, not kept from the global
		// node.
		assertFalse(styles.containsKey(AppConstants.CONTEXT_SUB_TOOLBAR));
		// The page gives no height, so the global top bar's 48 stays.
		assertEquals(48, ((ViewState) styles.get(1)).getAttributes().getInt("height"));
		JSONObject title = button(styles, 1, 3);
		assertEquals("Page", title.getString("text"));
		// The page sets only the title text; buttonType 0 still comes from the global Title
		// button.
		assertEquals(0, title.getInt("buttonType"));
		// viewId 1 is not in the page node, yet it keeps the context-1 button textColor and the
		// global href.
		assertEquals("0xffffffff", button(styles, 1, 1).getString("textColor"));
		assertEquals("native:sidemenu.showOrHideSidebar()", button(styles, 1, 1).getString("href"));
		// Common, buttonType 2, takes the context-0 button bgColor and not the context-1
		// textColor.
		assertEquals("0xff000000", button(styles, 1, 4).getString("bgColor"));
		assertFalse(button(styles, 1, 4).has("textColor"));
		// viewId 5, buttonType 0, takes the label font, whose second entry is the size 18.
		assertEquals(18, button(styles, 1, 5).getJSONArray("font").getInt(1));

		// A node listing only the webview drops the main toolbar as well and keeps an entry for
		// the webview.
		LayoutStyle.mergeLayout(styles, pair("{\"webview\":{\"visible\":true}}"));
		assertFalse(styles.containsKey(AppConstants.CONTEXT_MAIN_TOOLBAR));
		assertTrue(styles.containsKey(AppConstants.CONTEXT_WEBVIEW));
	}

	@Test
	public void cacheStatusAsksTheNetworkForUnknownUrlsChecksKnownOnesAndStaysLocalOffline() {
		ManifestCache cache = ManifestCache.getInstance();
		String url = "http://127.0.0.1:18239/images/logo.png";
		// A URL the cache has never recorded must come from the network.
		assertEquals(AppConstants.STATUS_NETWORK, cache.getCacheStatus(url));
		cache.setLastModified(url, "Mon, 01 Jan 2024 00:00:00 GMT");
		// Saving and reloading the manifest means the stored date must survive storage, not just
		// live in memory.
		cache.saveLastModified();
		cache.loadManifest();
		assertEquals(AppConstants.STATUS_CHECK_MODIFIED, cache.getCacheStatus(url));
		assertEquals("Mon, 01 Jan 2024 00:00:00 GMT", cache.getLastModified(url));
		// Clearing the active network makes the answer STATUS_LOCAL even for a URL never seen, so
		// being offline is checked before being unknown.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(AppConstants.STATUS_LOCAL, cache.getCacheStatus("http://127.0.0.1:18239/other.png"));
	}

	/**
	 * Reads the button JSON for a viewId from the ViewState stored under a context.
	 */
	private static JSONObject button(Map styles, int context, int viewId) {
		return (JSONObject) ((ViewState) styles.get(context)).getButtons().get(viewId);
	}

	/**
	 * The key is always "node"; the JSON under test goes in the value.
	 */
	private static KeyValuePair pair(String json) {
		KeyValuePair pair = new KeyValuePair();
		pair.setKey("node");
		pair.setValue(json);
		return pair;
	}
}
