/*
 * Checks the webview module against the app's PullToRefreshWebView. set applies a JSON config,
 * pulls run the page's callback scripts, onRefreshComplete ends a refresh, refresh and paging
 * reach the WebView, and the scroll bars follow enableScroll. EngineWebView, installed through
 * @Config for this class, makes the WebView measure to its full spec, consume every touch and
 * record its pageUp and pageDown calls. drag feeds a finger gesture through the pull view, and
 * frame lets the header settle back before the next drag starts.
 */
package com.obvanex.appcloud.core.appui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvanex.appcloud.core.layout.PullToRefreshWebView;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The page's "webview" module: config, the pull gesture and its scripts, reload, paging, scrolling. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebviewApiTest.EngineWebView.class)
public class WebviewApiTest {
	private AppHost host;
	private Webview_API webview;
	private PullToRefreshWebView pull;
	private WebView page;
	private TextView label;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		AppMain app = host.launch();
		pull = app.rootLayout.webView;
		page = pull.getRefreshableView();
		// The tests read this label's text to tell which pull state the header is in.
		label = (TextView) pull.getChildAt(0);
		webview = (Webview_API) shadowOf(page).getJavascriptInterface("webview");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void setAppliesConfigAndPullingRunsThePageScriptsUntilComplete() {
		webview.set("{\"visible\":true,\"bgColor\":\"0xff102030\",\"pullToRefreshMode\":1,\"pullDownCallbackJS\":\"javascript:down()\","
				+ "\"pullUpCallbackJS\":\"javascript:up()\",\"pullUpText\":\"Pull\",\"releaseUpText\":\"Let go\",\"pullUpRefreshingText\":\"Loading\"}");
		assertEquals(0xff102030, ((ColorDrawable) page.getBackground()).getColor());
		assertEquals("Pull", label.getText().toString());

		// A 600 px downward drag shows releaseUpText before release; on release the app loads
		// pullDownCallbackJS and the label shows pullUpRefreshingText.
		assertEquals("Let go", drag(100, 700));
		assertEquals("javascript:down()", shadowOf(page).getLastLoadedUrl());
		assertEquals("Loading", label.getText().toString());
		// onRefreshComplete puts the label back to its pull text, and frame lets the header scroll
		// home so the next drag starts from rest.
		webview.onRefreshComplete();
		assertEquals("Pull", label.getText().toString());
		frame();

		// In mode 2 a downward drag stays on "Pull", and only an upward drag reaches the release
		// text and runs pullUpCallbackJS.
		webview.set("{\"pullToRefreshMode\":2}");
		assertEquals("Pull", drag(100, 700));
		// Moving y from 250 to -350 drags the finger 600 px up, past the top edge.
		assertEquals("Let go", drag(250, -350));
		assertEquals("javascript:up()", shadowOf(page).getLastLoadedUrl());
		webview.onRefreshComplete();

		// visible false hides the whole pull view, not only the WebView inside it.
		webview.set("{\"visible\":false}");
		assertEquals(View.GONE, pull.getVisibility());
	}

	@Test
	public void pullWithoutScriptReloadsThePageAndWithEmptyScriptJustEnds() {
		webview.set("{\"pullToRefreshMode\":2,\"pullUpCallbackJS\":\"javascript:up()\",\"pullUpText\":\"Pull\"}");
		drag(250, -350);
		assertEquals("javascript:up()", shadowOf(page).getLastLoadedUrl());
		webview.onRefreshComplete();
		frame();
		webview.set("{\"pullToRefreshMode\":1}");
		// With no pullDownCallbackJS ever set, a downward pull reloads the page, so after settle
		// the start page URL is loaded again.
		drag(100, 700);
		host.settle(1500);
		assertEquals("http://127.0.0.1:18239/index?appid=239", shadowOf(page).getLastLoadedUrl());

		webview.onRefreshComplete();
		frame();
		// An empty pullDownCallbackJS neither runs a script nor reloads: the label stays on "Pull"
		// and the last URL does not change.
		webview.set("{\"pullDownCallbackJS\":\"\"}");
		drag(100, 700);
		assertEquals("Pull", label.getText().toString());
		assertEquals("http://127.0.0.1:18239/index?appid=239", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void refreshReloadsAndPagingGoesTheWayItsNameSays() {
		// Reloads are counted from whatever launch already made, so only the one made by refresh
		// is asserted.
		int reloads = shadowOf(page).getReloadInvocations();
		webview.refresh();
		assertEquals(reloads + 1, shadowOf(page).getReloadInvocations());
		webview.pageUp(true);
		webview.pageDown(false);
		// pageUp and pageDown reach the WebView in call order with their flags unchanged, as
		// EngineWebView recorded them.
		assertEquals("[up true, down false]", ((EngineWebView) Shadow.extract(page)).pages.toString());
	}

	@Test
	public void disabledPullDoesNothingAndScrollBarsFollowEnableScroll() {
		webview.set("{\"pullDownCallbackJS\":\"javascript:down()\",\"pullUpText\":\"Pull\"}");
		webview.disablePullToRefresh();
		String loaded = shadowOf(page).getLastLoadedUrl();
		assertEquals("Pull", drag(100, 700));
		// After disablePullToRefresh, the same downward drag never reaches the release text and
		// loads nothing.
		assertEquals(loaded, shadowOf(page).getLastLoadedUrl());

		webview.enableScroll(true);
		assertTrue(page.isVerticalScrollBarEnabled() && page.isHorizontalScrollBarEnabled());
		webview.enableScroll(false);
		assertFalse(page.isVerticalScrollBarEnabled() || page.isHorizontalScrollBarEnabled());
	}

	/** Lets the header's scroll animation run: time passes and the window draws a frame. */
	private void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The bitmap only has to take one draw pass of the view tree; nothing reads its pixels.
		pull.getRootView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
	}

	/** Drags the page from y0 to y1 as a finger would; returns the label shown just before release. */
	private String drag(float y0, float y1) {
		// All events share down time t, and the ten moves are 10 ms apart and evenly spaced; for
		// example, drag(100, 700) steps 60 px at a time through 160, 220 and so on up to 700.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		// The label is read before ACTION_UP because release switches it to the refreshing text or
		// back to the pull text.
		String shown = label.getText().toString();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y1, 0));
		return shown;
	}

	/** The web engine's part that Robolectric leaves out: it fills its space, takes its touches and notes page scrolls. */
	@Implements(WebView.class)
	public static class EngineWebView extends ShadowWebView {
		final List<String> pages = new ArrayList<String>();

		@Implementation
		protected void onMeasure(int width, int height) {
			// setMeasuredDimension is protected on View, so it is reached by reflection; using the
			// spec sizes makes the WebView take all the space its parent offers.
			ReflectionHelpers.callInstanceMethod(View.class, realView, "setMeasuredDimension",
					ClassParameter.from(int.class, View.MeasureSpec.getSize(width)), ClassParameter.from(int.class, View.MeasureSpec.getSize(height)));
		}

		@Implementation
		protected boolean setFrame(int left, int top, int right, int bottom) {
			// Through the Frame reflector with @Direct, the call runs View's own setFrame instead
			// of coming back into this shadow, so the WebView gets real bounds.
			return reflector(Frame.class, realView).setFrame(left, top, right, bottom);
		}

		@Implementation(methodName = "onTouchEvent")
		protected boolean takeTouch(MotionEvent event) {
			// Returning true consumes every touch, so the rest of a gesture keeps reaching the
			// WebView after ACTION_DOWN.
			return true;
		}

		@Implementation
		protected boolean pageUp(boolean top) {
			// The returned value is the result of the list add, which is always true.
			return pages.add("up " + top);
		}

		@Implementation
		protected boolean pageDown(boolean bottom) {
			return pages.add("down " + bottom);
		}
	}

	/**
	 * The interface lets a shadow call View's own framework code for the methods it declares.
	 */
	@ForType(View.class)
	interface Frame {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}
}
