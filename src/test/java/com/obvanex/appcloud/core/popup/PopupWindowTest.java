/*
 * Drives the popwindow script interface on the launched page view and reads back the last popup
 * window Robolectric saw. The show helper calls show or showHtml, settles 100 ms, and requires
 * both the PopupWindow and the interface to report showing. Data returns to the opener as a call
 * of the named callback, loaded into the main page view.
 */
package com.obvanex.appcloud.core.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.obvanex.appcloud.core.appui.api.PopupWindow_API;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page's popup window ("popwindow"): its page, data and return to the opener, close and back. */
@RunWith(RobolectricTestRunner.class)
public class PopupWindowTest {
	static final String CART = "http://127.0.0.1:18239/cart?appid=239";
	private AppHost host;
	private AppMain app;
	private WebView page;
	private PopupWindow_API popwindow;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		app = host.launch();
		page = app.rootLayout.webView.getRefreshableView();
		popwindow = (PopupWindow_API) shadowOf(page).getJavascriptInterface("popwindow");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void popupShowsItsPageAndHandsDataBackToTheOpener() {
		// style is a CSS-like list giving width 80% and a background colour; callback names the
		// opener's function that receives data.
		PopupWindow window = show("{\"key\":\"cart\",\"url\":\"" + CART + "\",\"style\":\"width:80%;background:#ff00ff00\",\"callback\":\"onCart\"}");
		WebView inner = PopupWindowHelper.getWebView(window);
		assertEquals(CART, shadowOf(inner).getLastLoadedUrl());
		// The popup's own page gets this same interface instance, so calls made inside the popup
		// reach this object.
		assertSame(popwindow, shadowOf(inner).getJavascriptInterface("popwindow"));
		// the popup's frame (id 1) takes the style's background
		assertEquals(0xff00ff00, ((ColorDrawable) window.getContentView().findViewById(1).getBackground()).getColor());

		popwindow.setData("{\"items\":1}");
		// setData calls the callback with the JSON as its argument and leaves the popup open.
		assertEquals("javascript:onCart({\"items\":1})", shadowOf(page).getLastLoadedUrl());
		assertTrue(window.isShowing());

		// a callback runs once; showing the cached popup again names it anew
		show("{\"key\":\"cart\",\"url\":\"" + CART + "\",\"callback\":\"onCart\"}");
		// setReturn passes the data in the same way and then closes the popup; the settle lets the
		// close finish.
		popwindow.setReturn("{\"items\":2}");
		assertEquals("javascript:onCart({\"items\":2})", shadowOf(page).getLastLoadedUrl());
		host.settle(100);
		assertFalse(window.isShowing());
		assertFalse(popwindow.isShowing());
	}

	@Test
	public void htmlPopupClosesByCloseOrBackAndTellsThePage() {
		// showHtml takes the same JSON shape with html in place of url, and loads it as data with
		// a base url.
		PopupWindow window = show("{\"key\":\"note\",\"html\":\"<p>Hi</p>\",\"style\":\"height:200px\"}", true);
		assertEquals("<p>Hi</p>", shadowOf(PopupWindowHelper.getWebView(window)).getLastLoadDataWithBaseURL().data);
		popwindow.close();
		host.settle(100);
		assertFalse(window.isShowing());
		// Closing tells the opener page by loading onClickPhysicalKey.
		assertEquals("javascript:onClickPhysicalKey()", shadowOf(page).getLastLoadedUrl());

		// back goes to the popup's window first, as it has the focus
		show("{\"key\":\"note\",\"html\":\"<p>Hi</p>\"}", true);
		View root = window.getContentView().getRootView();
		// A back down and up on the popup's root view close it, while the main page does not go
		// back and the activity stays open.
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(window.isShowing());
		assertEquals(0, shadowOf(page).getGoBackInvocations());
		assertFalse(app.isFinishing());
	}

	@Test
	public void invalidJsonIsIgnored() {
		// Incomplete JSON, and bare html that is not JSON, both leave no popup window behind.
		popwindow.show("{\"url\":");
		popwindow.showHtml("<p>Hi</p>");
		host.settle(100);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertFalse(popwindow.isShowing());
	}

	private PopupWindow show(String json) {
		return show(json, false);
	}

	private PopupWindow show(String json, boolean html) {
		if (html) {
			popwindow.showHtml(json);
		} else {
			popwindow.show(json);
		}
		host.settle(100);
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		assertTrue(popwindow.isShowing());
		return window;
	}
}
