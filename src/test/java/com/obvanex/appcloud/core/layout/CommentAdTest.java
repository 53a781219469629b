/*
 * Launches the sample app through AppHost and opens page nodes by handing their urls to the page
 * view's WebViewClient. It then checks the comment bar and ad banner each node puts up. open
 * settles for 1500 ms so the node's bars exist before any assert. lastLoaded reads the last url
 * the page view was told to load, which is how calls into page script are observed.
 */
package com.obvanex.appcloud.core.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.obvanex.appcloud.core.appui.api.ADViewAPI;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A page node's comment bar and ad banner (nodes/talk.json, nodes/talkdown.json). */
@RunWith(RobolectricTestRunner.class)
public class CommentAdTest {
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
	public void commentBarSendsTheTextToThePageScriptButNotAnEmptyOne() {
		open("talk");
		CommentBar bar = app.uiController.comment.mCommentPanel;
		// The comment bar is found in the bottom slot through its parent's tag.
		assertEquals(BrowserLayout.bottomTag, ((View) bar.getParent()).getTag());
		assertEquals(View.VISIBLE, bar.commentList.getVisibility());
		// The input starts prefilled with one of two texts, so either is accepted.
		assertTrue(Arrays.asList("Nice", "Great").contains(bar.inputText.getText().toString()));
		bar.inputText.setText("It's fine");
		bar.sendButton.performClick();
		// The apostrophe is escaped with a backslash so the text stays inside the single-quoted
		// script argument.
		assertEquals("javascript:postComment('It\\'s fine')", lastLoaded());
		bar.inputText.setText("  ");
		bar.sendButton.performClick();
		// Whitespace-only input sends nothing: the last loaded url is still the previous comment,
		// and a toast appears instead.
		assertEquals("javascript:postComment('It\\'s fine')", lastLoaded());
		assertEquals("\u8bf7\u8f93\u5165\u5185\u5bb9", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adBannerStandsAtTheTopOrBottomAndHides() {
		open("talk");
		View banner = AppHost.find(app.mainLayout, cn.domob.android.ads.l.class);
		// On the talk node the banner's parent carries middleTopTag.
		assertEquals(BrowserLayout.middleTopTag, ((View) banner.getParent()).getTag());
		assertEquals(View.VISIBLE, banner.getVisibility());
		WebView web = app.rootLayout.webView.getRefreshableView();
		((ADViewAPI) shadowOf(web).getJavascriptInterface("adview")).hideAdsView();
		// The hide is requested through the adview script interface, and settling lets any work it
		// queued run before visibility is checked.
		host.settle(200);
		assertEquals(View.GONE, banner.getVisibility());
		open("talkdown");
		// The talkdown node reuses the same banner instance, moves it straight into middleLayout,
		// and shows it again after the earlier hide.
		assertSame(banner, AppHost.find(app.mainLayout, cn.domob.android.ads.l.class));
		assertSame(app.mainLayout.middleLayout, banner.getParent());
		assertEquals(View.VISIBLE, banner.getVisibility());
		open("news");
		// The news node leaves the banner hidden.
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void adBannerConfigWithVisibleFalseHidesTheShownBanner() throws Exception {
		open("talk");
		View banner = AppHost.find(app.mainLayout, cn.domob.android.ads.l.class);
		ADViewAPI adview = (ADViewAPI) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("adview");
		// visible:false in a config hides a banner that is already shown; visible:true brings it
		// back.
		adview.setAttribute(new JSONObject("{\"visible\":false}"));
		host.settle(100);
		assertEquals(View.GONE, banner.getVisibility());
		adview.setAttribute(new JSONObject("{\"visible\":true}"));
		host.settle(100);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	private void open(String name) {
		WebView web = app.rootLayout.webView.getRefreshableView();
		// Passing the url to shouldOverrideUrlLoading is how a followed page link is simulated.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18239/" + name + "?appid=239");
		host.settle(1500);
	}

	private String lastLoaded() {
		return shadowOf(app.rootLayout.webView.getRefreshableView()).getLastLoadedUrl();
	}
}
