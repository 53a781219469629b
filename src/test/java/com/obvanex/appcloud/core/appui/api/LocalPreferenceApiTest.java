/*
 * Checks the preference module the app registers on its WebView under "localpreferece", calling it
 * directly as page script would. setUp starts the host, launches the app and fetches the interface
 * object from the WebView's shadow, and tearDown stops the host, so every test starts from a
 * freshly launched app. One test covers the typed put, get and remove calls and their defaults.
 * The other covers the special pairs, which are all kept in one JSON object string.
 */
package com.obvanex.appcloud.core.appui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's "localpreferece" module, taken from the started app's WebView as a page script reaches it. */
@RunWith(RobolectricTestRunner.class)
public class LocalPreferenceApiTest {
	private AppHost host;
	private LocalPreference_API prefs;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		AppMain app = host.launch();
		// The cast assumes the object registered under this name is a LocalPreference_API; any
		// other type fails here with ClassCastException before a test body runs.
		prefs = (LocalPreference_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("localpreferece");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void putGetAndRemoveEachType() {
		prefs.putFloat("f", 1.5f);
		prefs.putBoolean("b", true);
		prefs.putInt("i", 7);
		// 1L << 40 is 1099511627776, well above Integer.MAX_VALUE, so this round trip shows a long
		// keeps its full width.
		prefs.putLong("l", 1L << 40);
		prefs.putString("s", "text");
		assertEquals(1.5f, prefs.getFloat("f", 0f), 0f);
		assertTrue(prefs.getBoolean("b", false));
		assertEquals(7, prefs.getInt("i", 0));
		assertEquals(1L << 40, prefs.getLong("l", 0L));
		assertEquals("text", prefs.getString("s", null));

		prefs.remove("s");
		// After remove, the caller's default comes back rather than the old value.
		assertEquals("none", prefs.getString("s", "none"));
		assertEquals(3, prefs.getInt("missing", 3));
	}

	@Test
	public void specialPairsShareOneJsonEntry() throws Exception {
		// With no pair put yet, getSpecial gives the empty string, not "{}".
		assertEquals("", prefs.getSpecial());
		prefs.putSpecial("a", "1");
		prefs.putSpecial("b", "2");
		// Putting "a" a second time replaces its value, so the object ends with two keys: a=3 and
		// b=2.
		prefs.putSpecial("a", "3");
		JSONObject json = new JSONObject(prefs.getSpecial());
		assertEquals(2, json.length());
		assertEquals("3", json.getString("a"));

		prefs.removeSpecial("a");
		// The exact string also fixes the formatting: no spaces, keys and values quoted.
		assertEquals("{\"b\":\"2\"}", prefs.getSpecial());
		prefs.removeAllSpecial();
		// removeAllSpecial goes back to the empty string, whereas removing the last pair by key
		// leaves "{}", as PageCallTest shows.
		assertEquals("", prefs.getSpecial());
	}
}
