/*
 * Starts the sample app through AppHost before each test and stops it after, then hands link
 * strings to the WebViewClient of the current page's WebView, as if the page had followed them.
 * Prefixes such as _blank:, _self:, _pop:, _tab: and _app: choose where a URL goes. Results are
 * read from started intents, the WebView's last loaded URL, the requests the local server logged,
 * and button labels in the header and footer, each checked after host.settle.
 */
package com.obvanex.appcloud.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.layout.ButtonView;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A page's links and page.open / util.open calls, routed by SchemeProcessor in the started app. */
@RunWith(RobolectricTestRunner.class)
public class PageLinkRoutesTest {
	static final String SITE = "http://127.0.0.1:18239/";
	/**
	 * Three pages of the same site, all with appid=239.
	 */
	static final String INDEX = SITE + "index?appid=239", NEWS = SITE + "news?appid=239", LINKED = SITE + "linked?appid=239";
	private AppHost host;
	private AppMain app;

	@Before
	public void setUp() throws Exception {
		// A fresh host and app per test, so queued intents, the open WebView and the selected tab
		// never carry over between tests.
		host = AppHost.start();
		app = host.launch();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void newWindowStartsAPageThatLoadsTheUrl() {
		// true means the client took the link itself instead of letting the WebView load it.
		assertTrue(follow("_blank:" + NEWS));
		Intent byLink = shadowOf(app).getNextStartedActivity();
		// The same new-window open reached three ways: a _blank link, page.open JSON with target
		// _blank, and util.open with an open: href.
		app.uiController.activity_api.open("{\"href\":\"" + NEWS + "\",\"target\":\"_blank\"}");
		Intent byPage = shadowOf(app).getNextStartedActivity();
		app.uiController.util.open("{\"href\":\"open:" + LINKED + "\"}");
		host.settle(100);
		// The util.open intent is read only after settling, while the other two are read at once.
		Intent byUtil = shadowOf(app).getNextStartedActivity();
		for (Intent intent : new Intent[] { byLink, byPage, byUtil }) {
			assertEquals(AppcloudActivity.class.getName(), intent.getComponent().getClassName());
		}
		// The intent carries the bare URL, with the prefix stripped, under LAUNCH_TOKEN.
		assertEquals(NEWS, byLink.getStringExtra(AppConstants.LAUNCH_TOKEN));
		assertEquals(NEWS, byPage.getStringExtra(AppConstants.LAUNCH_TOKEN));
		assertEquals(LINKED, byUtil.getStringExtra(AppConstants.LAUNCH_TOKEN));

		// Building the started activity from byUtil shows the new page loads LINKED and builds its
		// header from the linked node.
		AppcloudActivity page = Robolectric.buildActivity(AppcloudActivity.class, byUtil).setup().get();
		host.settle(1500);
		assertEquals(LINKED, shadowOf(page.rootLayout.webView.getRefreshableView()).getLastLoadedUrl());
		assertTrue(labels(page.findViewById(R.id.top)).contains("Linked"));
	}

	@Test
	public void selfOpensTheUrlWithItsNodeAndPopLoadsItInThePage() {
		WebView start = web();
		assertTrue(follow("_self:" + LINKED));
		host.settle(1500);
		// _self replaces the WebView, so the one saved before must differ from the current one.
		assertNotSame(start, web());
		assertEquals(LINKED, shadowOf(web()).getLastLoadedUrl());
		assertTrue(host.server.requests.contains("/dispatcher?appid=239&node=linked"));
		assertTrue(labels(app.findViewById(R.id.top)).contains("Linked"));

		WebView linked = web();
		assertTrue(follow("_pop:" + NEWS));
		host.settle(1500);
		// _pop loads into the current WebView, and a plain URL after it loads there too.
		assertSame(linked, web());
		assertEquals(NEWS, shadowOf(linked).getLastLoadedUrl());
		assertTrue(follow(INDEX));
		host.settle(1500);
		assertEquals(INDEX, shadowOf(linked).getLastLoadedUrl());
	}

	@Test
	public void tabSelectsTheColumnAndReloadsItsOpenPage() {
		WebView home = web();
		// A javascript: link is also taken by the client.
		assertTrue(follow("javascript:scrollTo(0,500)"));
		assertTrue(follow("_tab:" + NEWS));
		host.settle(1500);
		assertEquals(NEWS, shadowOf(web()).getLastLoadedUrl());
		// labels adds "*" to the selected footer button, so News is the active column.
		assertEquals("[Home, News*, About]", labels(app.findViewById(R.id.footer_main)).toString());
		// back to the column whose page is open already: that page shows again and reloads
		assertTrue(follow("_tab:" + INDEX));
		host.settle(1500);
		// Home's earlier WebView comes back rather than a new one.
		assertSame(home, web());
		assertEquals(INDEX, shadowOf(home).getLastLoadedUrl());
		assertEquals("[Home*, News, About]", labels(app.findViewById(R.id.footer_main)).toString());
	}

	@Test
	public void appPhoneMapScriptAndNativeRoutes() {
		// Saved so the test can show that _app: fetches the node and rebuilds the bars without
		// loading another page.
		String page = shadowOf(web()).getLastLoadedUrl();
		assertTrue(follow("_app:" + LINKED));
		host.settle(1500);
		assertTrue(host.server.requests.contains("/dispatcher?appid=239&node=linked"));
		assertEquals(page, shadowOf(web()).getLastLoadedUrl());
		assertTrue(labels(app.findViewById(R.id.top)).contains("Linked"));

		assertTrue(follow("phone:tel:10086"));
		host.settle(300);
		// With nothing able to take tel:, a toast ending in the link appears and no activity
		// starts.
		assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().endsWith(":phone:tel:10086"));
		assertNull(shadowOf(app).getNextStartedActivity());
		Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086"));
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "dialer";
		dialer.activityInfo.name = "Dialer";
		// Once a resolver is registered for ACTION_VIEW on tel:10086, the same link starts it with
		// that number as data.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
		assertTrue(follow("phone:tel:10086"));
		assertEquals(Uri.parse("tel:10086"), shadowOf(app).getNextStartedActivity().getData());

		// Coordinate and map-site links go out as ACTION_VIEW with the link unchanged as data.
		for (String map : new String[] { "geo:39.9,116.4", "http://maps.google.com/?q=x", "http://map.baidu.com/?q=x" }) {
			assertTrue(follow(map));
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(map, view.getDataString());
		}

		assertTrue(follow("javascript:show(1)"));
		// javascript: links are loaded into the current WebView.
		assertEquals("javascript:show(1)", shadowOf(web()).getLastLoadedUrl());
		int reloads = shadowOf(web()).getReloadInvocations();
		app.uiController.util.open("{\"href\":\"native:webview.refresh()\"}");
		host.settle(100);
		// native:webview.refresh() through util.open must call reload exactly once.
		assertEquals(reloads + 1, shadowOf(web()).getReloadInvocations());
	}

	@Test
	public void routingRules() {
		// null, blank text and the word NULL in any case, with spaces, are all refused.
		assertFalse(follow(null));
		assertFalse(follow("  "));
		assertFalse(follow(" NULL "));
		// The prefix is matched without regard to case and the whole link is trimmed before the
		// URL goes into the intent.
		assertTrue(follow(" _BLANK:" + NEWS + " "));
		assertEquals(NEWS, shadowOf(app).getNextStartedActivity().getStringExtra(AppConstants.LAUNCH_TOKEN));
		// _blank followed only by spaces is taken but starts nothing.
		assertTrue(follow("_blank:  "));
		assertNull(shadowOf(app).getNextStartedActivity());
		// a tab link that no footer or side-menu column has opens in a new window
		assertTrue(follow("_tab:" + LINKED));
		assertEquals(LINKED, shadowOf(app).getNextStartedActivity().getStringExtra(AppConstants.LAUNCH_TOKEN));
	}

	/**
	 * Read afresh each time, because _self swaps the WebView.
	 */
	private WebView web() {
		return app.rootLayout.webView.getRefreshableView();
	}

	private boolean follow(String link) {
		return shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), link);
	}

	/**
	 * Collects ButtonView texts depth-first in child order; a ButtonView is not searched inside,
	 * since its branch comes first.
	 */
	static List<String> labels(View view) {
		List<String> labels = new ArrayList<String>();
		if (view instanceof ButtonView) {
			labels.add(((ButtonView) view).button.getText().toString() + (((ButtonView) view).isSelectedState() ? "*" : ""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				labels.addAll(labels(((ViewGroup) view).getChildAt(i)));
			}
		}
		return labels;
	}
}
