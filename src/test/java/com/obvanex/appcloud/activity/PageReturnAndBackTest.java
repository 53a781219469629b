/*
 * Robolectric tests for two AppcloudActivity behaviours. The first is the value a page sets with
 * setReturn reaching its opener as a JavaScript callback. The second is the back key going back in
 * web history first, then showing an exit tip, then finishing every open page. Each test starts an
 * AppHost and launches the main activity; opened pages are built from their intents and given time
 * to settle.
 */
package com.obvanex.appcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A page's return value to its opener, and the back key in the started app. */
@RunWith(RobolectricTestRunner.class)
public class PageReturnAndBackTest {
	static final String NEWS = "http://127.0.0.1:18239/news?appid=239";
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
	public void setReturnHandsTheDataToTheOpenersCallbackWhenThePageCloses() {
		// the audio panel's info click opens the song's page with the opener's callback name
		app.appHelper.openPage(NEWS, "onReturn");
		// openPage only records the intent; the opened page is built from it here.
		ActivityController<AppcloudActivity> opened = open(shadowOf(app).getNextStartedActivity());
		// The opened page stores a JSON string as its return value.
		opened.get().uiController.activity_api.setReturn("{\"n\":1}");
		back(opened.get());
		assertTrue(opened.get().isFinishing());
		// The opener's web view is checked only after the opened page has gone through destroy.
		opened.pause().stop().destroy();
		// Expected form: javascript: + callback name + ( + data + ).
		assertEquals("javascript:onReturn({\"n\":1})", shadowOf(web(app)).getLastLoadedUrl());
	}

	@Test
	public void backGoesBackInHistoryThenTipsThenClosesEveryPage() {
		// A second page is opened so the final back press can be shown to close it too.
		Intent intent = new Intent(app, AppcloudActivity.class).putExtra(AppConstants.LAUNCH_TOKEN, NEWS);
		AppcloudActivity other = open(intent).get();
		// the start page followed a link
		shadowOf(web(app)).pushEntryToHistory(web(app).getUrl());
		// Two history entries let the first back press go back in the web view instead of exiting.
		shadowOf(web(app)).pushEntryToHistory(NEWS);
		back(app);
		// The first press makes exactly one goBack call.
		assertEquals(1, shadowOf(web(app)).getGoBackInvocations());
		back(app);
		// Lets the exit tip toast appear.
		host.settle(300);
		assertEquals(app.getString(R.string.exit_tip), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// The tip press alone does not finish the main activity.
		assertFalse(app.isFinishing());
		back(app);
		host.settle(100);
		// The third press finishes both the main activity and the other open page.
		assertTrue(app.isFinishing());
		assertTrue(other.isFinishing());
	}

	private ActivityController<AppcloudActivity> open(Intent intent) {
		ActivityController<AppcloudActivity> page = Robolectric.buildActivity(AppcloudActivity.class, intent).setup();
		host.settle(1500);
		return page;
	}

	private static void back(AppcloudActivity activity) {
		// Calls onKeyDown directly, so the activity's own back handling runs without key dispatch.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static WebView web(AppcloudActivity activity) {
		// The WebView sits inside the root layout's refreshable wrapper.
		return activity.rootLayout.webView.getRefreshableView();
	}
}
