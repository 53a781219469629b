/*
 * Launches the sample app for each test and drives it through links, the layout and sidemenu
 * objects the page's WebView exposes to scripts, the menu key and taps. Each check reads what a
 * page's node set: header title, footer and share buttons, side menu and content background. One
 * test rewrites nodes/shop.json in the server's site folder and writes the saved bytes back in a
 * finally block, so later tests see the original node.
 */
package com.obvanex.appcloud.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.api.SideMenuAPI;
import com.obvanex.appcloud.core.appui.api.UI_API;
import com.obvanex.appcloud.core.layout.ButtonView;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/** Each page's bars come from its node (nodes/shop.json), cached, and pages change them. */
@RunWith(RobolectricTestRunner.class)
public class PageNodeTest {
	private static final String ROOT = "http://127.0.0.1:18239/";
	private AppHost host;
	private AppMain app;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		app = host.launch();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void pageNodeShowsItsBarsAndASecondVisitShowsTheCacheThenTheServerCopy() throws Exception {
		open("shop");
		// The shop node sets the title, footer, share bar, side menu and a grey content
		// background.
		assertEquals("Shop", title());
		assertEquals("[Deals, Cart, Help]", AppHost.labels(app.findViewById(R.id.footer_main)).toString());
		assertEquals("[Mail, Copy]", AppHost.labels(app.findViewById(R.id.share)).toString());
		assertTrue(app.uiController.side_menu.isInited());
		assertEquals(0xfff5f5f5, ((ColorDrawable) app.mainLayout.contentLayer.getBackground()).getColor());
		open("news");
		// Opening news brings the default title back and removes the shop background.
		assertEquals("Appmill Sample", title());
		assertNull(app.mainLayout.contentLayer.getBackground());

		File node = new File(StandInServer.DEFAULT_SITE, "nodes/shop.json");
		byte[] saved = Files.readAllBytes(node.toPath());
		try {
			// Only the title changes, so a title of "Shop 2" can only come from the server's fresh
			// copy.
			Files.write(node.toPath(), new String(saved, "UTF-8").replace("\"Shop\"", "\"Shop 2\"").getBytes("UTF-8"));
			link(ROOT + "shop?appid=239");
			List<String> titles = titlesUntil("Shop 2");
			// The cached "Shop" must show first and be replaced by "Shop 2" once the server
			// answers.
			assertTrue(titles.toString(), titles.indexOf("Shop") >= 0 && titles.indexOf("Shop") < titles.indexOf("Shop 2"));
			// refresh asks the server again and shows the copy it answers
			Files.write(node.toPath(), new String(saved, "UTF-8").replace("\"Shop\"", "\"Shop 3\"").getBytes("UTF-8"));
			// refresh must ask the server again rather than reuse the cached node.
			app.appManager.refresh();
			host.settle(1500);
			assertEquals("Shop 3", title());
		} finally {
			Files.write(node.toPath(), saved);
		}
	}

	@Test
	public void pageChangesBarsWithTheLayoutModule() throws Exception {
		WebView web = app.rootLayout.webView.getRefreshableView();
		// The object the page's scripts call as "layout", called here directly.
		UI_API layout = (UI_API) shadowOf(web).getJavascriptInterface("layout");
		layout.setTitle("Hello");
		host.settle(500);
		assertEquals("Hello", title());
		// gps picks viewId 3 in context 1; only props the button has come back, text but no href.
		assertEquals("{\"text\":\"Hello\"}", layout.getButton("{\"gps\":{\"viewId\":3,\"context\":1},\"props\":[\"text\",\"href\"],\"onSuccess\":\"app.onProps\"}"));
		host.settle(300);
		// The same JSON is also sent to the onSuccess function as a javascript: URL.
		assertEquals("javascript:app.onProps({\"text\":\"Hello\"})", shadowOf(app.rootLayout.webView.getRefreshableView()).getLastLoadedUrl());
		// type 2 is the bottom bar; visible false hides it with GONE.
		layout.setToolbar("{\"type\":2,\"visible\":false}");
		host.settle(500);
		assertEquals(View.GONE, app.findViewById(R.id.bottom).getVisibility());
	}

	@Test
	public void menuKeyFooterTabAndSideMenuToggleWork() throws Exception {
		open("shop");
		app.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		host.settle(300);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(menu);
		assertTrue(menu.isShowing());
		// The popup from the menu key lists Reload and Close.
		assertEquals("[Reload, Close]", AppHost.labels(menu.getContentView()).toString());

		// In the shop node Cart links to the news page, so the tap must load news and request its
		// node.
		tap(find(app.findViewById(R.id.footer_main), "Cart"));
		host.settle(1500);
		assertEquals(ROOT + "news?appid=239", shadowOf(app.rootLayout.webView.getRefreshableView()).getLastLoadedUrl());
		assertTrue(host.server.requests.contains("/dispatcher?appid=239&node=news"));

		SideMenuAPI side = (SideMenuAPI) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("sidemenu");
		// Two calls toggle the side menu out and back.
		side.showOrHideSidebar();
		host.settle(300);
		assertTrue(side.isSlideMenuOut());
		side.showOrHideSidebar();
		host.settle(300);
		assertFalse(side.isSlideMenuOut());
		// a page opened over this one shows its own side-menu buttons
		Intent intent = new Intent(app, AppcloudActivity.class).putExtra(AppConstants.LAUNCH_TOKEN, ROOT + "news?appid=239");
		AppcloudActivity other = Robolectric.buildActivity(AppcloudActivity.class, intent).setup().get();
		host.settle(1500);
		// A second AppcloudActivity builds its own side-menu buttons on its own context, not on
		// app.
		View home = AppHost.find(other.uiController.side_menu.mSideMenuPanel, GridView.class).getChildAt(0);
		assertEquals("Home", ((ButtonView) home).button.getText().toString());
		assertSame(other, home.getContext());
	}

	@Test
	public void nodeThatDoesNotParseOrLoadLeavesThePageWithoutItsBars() throws Exception {
		open("broken");
		// A node that does not parse leaves no footer, and LayoutStyle logs a line starting "parse
		// error:".
		assertNull(app.findViewById(R.id.footer_main));
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LayoutStyle")) {
			logged |= item.msg.startsWith("parse error:");
		}
		assertTrue(logged);
		open("shop");
		// cancelled stays false after a node that loads and turns true when the node does not
		// exist.
		assertFalse(app.appManager.cancelled);
		open("nosuch");
		assertNull(app.findViewById(R.id.footer_main));
		assertTrue(app.appManager.cancelled);
	}

	@Test
	public void linkOutOfTheAppAfterShownNodesAsksForTheExternalLinkNode() {
		open("shop");
		link("http://example.org");
		host.settle(1500);
		// After a node has shown, a link outside the site asks the dispatcher for the
		// external_link node.
		assertTrue(host.server.requests.toString(), host.server.requests.toString().contains("&node=external_link"));
	}

	/** The page follows a link to ROOT+name; the app's WebViewClient takes it over. */
	private void open(String name) {
		link(ROOT + name + "?appid=239");
		host.settle(1500);
	}

	private void link(String url) {
		WebView web = app.rootLayout.webView.getRefreshableView();
		// The boolean result is ignored here.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** Runs the main looper task by task, noting each header title shown, until the given one shows. */
	private List<String> titlesUntil(String last) throws InterruptedException {
		List<String> titles = new ArrayList<String>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Stops after ten seconds of wall-clock time or once the wanted title has been seen.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !titles.contains(last); ) {
			if (looper.isIdle()) {
				// When nothing is queued it waits briefly for new tasks instead of spinning.
				Thread.sleep(5);
			} else {
				looper.runOneTask();
			}
			String title = title();
			// A title is recorded only when it changes, so one shown across many tasks counts
			// once, and null is skipped.
			if (title != null && (titles.isEmpty() || !title.equals(titles.get(titles.size() - 1)))) {
				titles.add(title);
			}
		}
		return titles;
	}

	private String title() {
		View header = app.findViewById(R.id.top);
		// The title is the view with id 3 in the top bar; anything else, or no bar, gives null.
		View title = header == null ? null : header.findViewById(3);
		return title instanceof ButtonView ? ((ButtonView) title).button.getText().toString() : null;
	}

	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// A DOWN at (1,1) then an UP 50 ms later makes a full tap, so click listeners fire.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * Returns the first ButtonView, depth-first, whose text equals the label exactly, or null.
	 */
	static ButtonView find(View view, String label) {
		if (view instanceof ButtonView) {
			return label.equals(((ButtonView) view).button.getText().toString()) ? (ButtonView) view : null;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ButtonView found = find(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
