/*
 * Launches AppMain against the local server and checks the start screen: the splash progress
 * values, the URL the WebView loads, its JavaScript interfaces, the bar labels and the push alarm.
 * It also prints these values. A second test removes the network and expects the no-network dialog
 * and no alarm. Each test gets a fresh AppHost and stops it afterwards.
 */
package com.obvanex.appmill_s239;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ProgressBar;


import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts AppMain as the launcher does, against the stand-in backend (stubs/standin/site), and prints what
 * the screen shows: mvn -B -q test -Dtest=AppMainStartTest 2>/dev/null
 */
@RunWith(RobolectricTestRunner.class)
public class AppMainStartTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void startShowsEntryPageWithBarsOfGlobalNode() throws Exception {
		// Watches the splash task by task instead of calling host.launch(), which would run the
		// looper to the end and miss the values in between.
		List<Integer> splash = launchWatchingSplash();
		AppMain app = host.main.get();
		WebView web = app.rootLayout.webView.getRefreshableView();
		// The app adds appid=239 to the entry URL. The server's request log shows that the index
		// node was fetched from the dispatcher first.
		String url = shadowOf(web).getLastLoadedUrl();
		List<String> header = AppHost.labels(app.findViewById(R.id.top));
		List<String> footer = AppHost.labels(app.findViewById(R.id.footer_main));
		// Peeks without removing the alarm. The result is null when nothing was scheduled, as in
		// the no-network test.
		ShadowAlarmManager.ScheduledAlarm push = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		System.out.println("splash progress: " + splash + (app.findViewById(R.id.progress_bar) == null ? ", then hidden" : ""));
		System.out.println("WebView loaded:  " + url);
		System.out.println("header bar:      " + header);
		System.out.println("footer tabs:     " + footer);
		System.out.println("side menu:       " + AppHost.labels(AppHost.find(app.uiController.side_menu.mSideMenuPanel, GridView.class)));
		// interval is in milliseconds, so 3600000 prints as 3600 s.
		System.out.println("push alarm:      every " + (push == null ? "-" : push.interval / 1000 + " s"));
		System.out.println("served:          " + host.server.requests);

		assertEquals(5, (int) splash.get(0));
		assertTrue(splash.contains(90));
		assertNull(app.findViewById(R.id.progress_bar));
		assertEquals("http://127.0.0.1:18239/index?appid=239", url);
		assertTrue(host.server.requests.contains("/dispatcher?appid=239&node=index"));
		// Each bridge must be the very instance held by uiController, registered under these
		// JavaScript names.
		assertSame(app.uiController.ui, shadowOf(web).getJavascriptInterface("layout"));
		assertSame(app.uiController.header_panel, shadowOf(web).getJavascriptInterface("header"));
		assertSame(app.uiController.footer_panel, shadowOf(web).getJavascriptInterface("footer"));
		assertSame(app.uiController.activity_api, shadowOf(web).getJavascriptInterface("page"));
		assertTrue(header.contains("Appmill Sample"));
		assertEquals("[Home, News, About]", footer.toString());
		assertNotNull(push);
		assertEquals(3600 * 1000L, push.interval);
	}

	@Test
	public void startWithoutNetworkShowsNoNetworkTip() {
		// With no active network set before launch, the app shows the tip instead, and no alarm is
		// scheduled.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppMain app = host.launch();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(tip);
		assertTrue(tip.isShowing());
		assertEquals(app.getString(R.string.no_net), shadowOf(tip).getTitle().toString());
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
	}

	/**
	 * Launches AppMain as setup() does, but runs the main looper task by task before the window shows, noting
	 * each value the splash progress bar takes until the splash is gone.
	 */
	private List<Integer> launchWatchingSplash() throws InterruptedException {
		List<Integer> seen = new ArrayList<Integer>();
		// The setup() lifecycle without visible(). The window is shown only after the splash has
		// been watched.
		host.main = Robolectric.buildActivity(AppMain.class).create().start().postCreate(null).resume();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			ProgressBar bar = host.main.get().findViewById(R.id.progress_bar);
			// The loop stops once the bar has been seen and then removed, or after ten seconds of
			// real time. If the bar never appears, seen stays empty and the assertions fail.
			if (bar == null && !seen.isEmpty()) {
				break;
			}
			// A value is recorded only when it differs from the last one seen, so a value held
			// across many tasks is noted once.
			if (bar != null && (seen.isEmpty() || seen.get(seen.size() - 1) != bar.getProgress())) {
				seen.add(bar.getProgress());
			}
			// Runs one task at a time so that every progress change is seen. When the looper is
			// idle, it sleeps briefly so background threads can post more.
			if (looper.isIdle()) {
				Thread.sleep(5);
			} else {
				looper.runOneTask();
			}
		}
		// visible() followed by settle lets the page load and the bars fill before the test reads
		// them.
		host.main.visible();
		host.settle(500);
		return seen;
	}
}
