/*
 * Checks what the page view's WebChromeClient, WebViewClient and download listeners do in the
 * sample app on AppHost: fullscreen video, refresh progress, titles, download links, saved
 * passwords and the offline dialog. Each test launches the app itself because launchOffline must
 * clear the network before launch. web returns the WebView inside the pull-to-refresh wrapper.
 * popup opens a popup through the popup_window module and returns its content view.
 */
package com.obvanex.appcloud.core.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** What the page view's clients do for a page: fullscreen video, progress, title, download links, no network. */
@RunWith(RobolectricTestRunner.class)
public class PageMediaTest {
	static final String SITE = "http://127.0.0.1:18239/";
	private AppHost host;
	private AppMain app;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void fullscreenVideoPlaysLandscapeAndReturnsWhenItEndsFailsOrBackIsPressed() {
		app = host.launch();
		WebChromeClient client = shadowOf(web()).getWebChromeClient();
		ViewGroup content = app.findViewById(android.R.id.content);
		// A one-element array lets the anonymous callback count hides; each round must add exactly
		// one.
		final int[] hidden = { 0 };
		// The three rounds end the video three ways: round 0 by completion, round 1 by error,
		// round 2 by the back key.
		for (int end = 0; end < 3; end++) {
			FrameLayout frame = new FrameLayout(app);
			VideoView video = new VideoView(app);
			// The asserts expect this focused VideoView itself, not the frame holding it, to
			// become the content's first child and to start playing.
			video.setFocusable(true);
			frame.addView(video);
			video.requestFocus();
			client.onShowCustomView(frame, new WebChromeClient.CustomViewCallback() {
				public void onCustomViewHidden() {
					hidden[0]++;
				}
			});
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
			assertSame(video, content.getChildAt(0));
			assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
			if (end == 0) {
				shadowOf(video).getOnCompletionListener().onCompletion(null);
			} else if (end == 1) {
				shadowOf(video).getOnErrorListener().onError(null, 1, 0);
			} else {
				app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
			// Every ending must restore portrait, put mainLayout back as the content, and call the
			// hide callback once.
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
			assertSame(app.mainLayout, content.getChildAt(0));
			assertEquals(end + 1, hidden[0]);
		}
	}

	@Test
	public void progressHundredEndsTheRefreshAndTheTitleGoesToTheExternalPagesBar() {
		app = host.launch();
		PullToRefreshWebView pull = app.rootLayout.webView;
		WebChromeClient client = shadowOf(web()).getWebChromeClient();
		// the user pulls the page down and lets go (the touches the page view hands on)
		long t = SystemClock.uptimeMillis();
		// The down is at y=100 and the move to 160 is a 60-pixel pull the wrapper must intercept;
		// the move to 700 and the release then start the refresh.
		pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertTrue(pull.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 160, 0)));
		pull.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 700, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 700, 0));
		assertTrue(pull.isRefreshing());
		// 99 leaves the refresh running; only 100 ends it.
		client.onProgressChanged(web(), 99);
		assertTrue(pull.isRefreshing());
		client.onProgressChanged(web(), 100);
		assertFalse(pull.isRefreshing());

		// an app page keeps its node's title in the bar; the activity takes the page's
		client.onReceivedTitle(web(), "Home");
		host.settle(100);
		// The activity title follows the page view's own title.
		assertEquals(web().getTitle(), app.getTitle().toString());
		// For an app page the bar's third label keeps the node's title and ignores the received
		// Home.
		assertEquals("[Menu, , Appmill Sample]", AppHost.labels(app.findViewById(R.id.top)).toString());
		// a page outside the app puts its title in the bar
		shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), "http://example.com");
		host.settle(1500);
		shadowOf(web()).getWebChromeClient().onReceivedTitle(web(), "Example");
		host.settle(100);
		assertEquals("[Menu, , Example]", AppHost.labels(app.findViewById(R.id.top)).toString());
	}

	@Test
	public void downloadLinksOfPageAndPopupOpenWithViewOrShowTheToast() {
		app = host.launch();
		View popup = popup(SITE + "about?appid=239");
		DownloadListener[] listeners = { shadowOf(web()).getDownloadListener(), shadowOf(AppHost.find(popup, WebView.class)).getDownloadListener() };
		String file = SITE + "files/guide.pdf";
		for (DownloadListener listener : listeners) {
			// The first call has an empty mime type and the second application/pdf. With no viewer
			// installed the toast names the mime type and no activity starts.
			listener.onDownloadStart(file, "ua", "", "", 10);
			listener.onDownloadStart(file, "ua", "", "application/pdf", 10);
			host.settle(200);
			assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().contains("application/pdf"));
			// The same must hold for the main page's listener and for the popup WebView's
			// listener.
			assertNull(shadowOf(app).getNextStartedActivity());
		}
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "viewer";
		viewer.activityInfo.name = "Viewer";
		// Registering a resolver for ACTION_VIEW on the file gives the intent somewhere to go, so
		// each listener now starts it instead of showing the toast.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(file)), viewer);
		for (DownloadListener listener : listeners) {
			listener.onDownloadStart(file, "ua", "", "application/pdf", 10);
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(file, view.getDataString());
		}
	}

	@Test
	public void pageAndPopupWebViewsSaveNoPasswords() {
		app = host.launch();
		// Password saving must be off both in the main page view and in the popup's WebView.
		assertFalse(web().getSettings().getSavePassword());
		assertFalse(AppHost.find(popup(SITE + "news?appid=239"), WebView.class).getSettings().getSavePassword());
	}

	@Test
	public void offlineStartShowsTheDialogWhoseSettingsOpensNetworkSettings() {
		AlertDialog tip = launchOffline();
		tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle(100);
		// The positive button opens the Wi-Fi settings.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void offlineStartShowsTheDialogWhoseRefreshReloadsThePage() {
		AlertDialog tip = launchOffline();
		// The reload count is read before the click, so the check sees exactly one extra reload
		// from the Refresh button.
		int reloads = shadowOf(web()).getReloadInvocations();
		tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.settle(100);
		assertEquals(reloads + 1, shadowOf(web()).getReloadInvocations());
	}

	private AlertDialog launchOffline() {
		// A null active network makes the app start offline, so it has to be set before
		// host.launch.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app = host.launch();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tip.isShowing());
		// The negative button carries the refresh string resource.
		assertEquals(app.getString(R.string.refresh), tip.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		return tip;
	}

	/** The page opens a popup on the url; the popup's view. */
	private View popup(String url) {
		// The JSON holds only a url; 300 ms lets the popup load before the latest popup window is
		// read.
		app.uiController.popup_window.show("{\"url\":\"" + url + "\"}");
		host.settle(300);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private WebView web() {
		return app.rootLayout.webView.getRefreshableView();
	}
}
