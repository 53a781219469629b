/*
 * Drives three page modules the app registers on its WebView, "loadingbar", "splash" and "layout",
 * and checks their effect on the app's views. It looks at the loading indicator's visibility,
 * whether the splash progress bar exists and what it shows, and the content layer's background.
 * setUp launches a fresh app per test and tearDown stops the host. The splash test also makes its
 * calls from a separate thread, then idles the main looper so that whatever those calls posted has
 * run before the final check.
 */
package com.obvanex.appcloud.core.appui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's loading bar, splash and background modules ("loadingbar", "splash", "layout"). */
@RunWith(RobolectricTestRunner.class)
public class PageChromeTest {
	private AppHost host;
	private AppMain app;
	private WebView page;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		app = host.launch();
		page = app.rootLayout.webView.getRefreshableView();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void loadingBarShowsHidesAndFollowsItsAttributes() {
		LoadingBar_API bar = (LoadingBar_API) shadowOf(page).getJavascriptInterface("loadingbar");
		View spinner = app.mainLayout.loadingIndicator;
		bar.showLoadingBar();
		assertEquals(View.VISIBLE, spinner.getVisibility());
		bar.hideLoadingBar();
		// Hiding uses GONE, not INVISIBLE, so the indicator takes no space while hidden.
		assertEquals(View.GONE, spinner.getVisibility());
		bar.setAttribute("{\"visible\":true}");
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// Once enable is false, showLoadingBar no longer makes the indicator visible, as the next
		// two lines check.
		bar.setAttribute("{\"enable\":false}");
		assertEquals(View.GONE, spinner.getVisibility());
		bar.showLoadingBar();
		assertEquals(View.GONE, spinner.getVisibility());
	}

	@Test
	public void splashShowsMovesAndGoes() throws Exception {
		Splash_API splash = (Splash_API) shadowOf(page).getJavascriptInterface("splash");
		// The progress bar view exists only while the splash is up: there is none before
		// initStartAnim and none after stopStartAnim.
		assertNull(app.findViewById(R.id.progress_bar));
		splash.initStartAnim();
		ProgressBar progress = app.findViewById(R.id.progress_bar);
		splash.setProgress(60);
		assertEquals(60, progress.getProgress());
		splash.addProgress(25);
		assertEquals(85, progress.getProgress());
		splash.addProgress(25);
		// 85 plus 25 would be 110, but the bar reads 100, so the value stops at the maximum.
		assertEquals(100, progress.getProgress());
		splash.stopStartAnim();
		assertNull(app.findViewById(R.id.progress_bar));

		// the page's thread moves the splash right after hiding it; the hide runs first
		splash.initStartAnim();
		Thread script = new Thread(() -> {
			splash.stopStartAnim();
			splash.setProgress(90);
			splash.addProgress(5);
			splash.stopStartAnim();
		});
		script.start();
		// join only ensures that the calls have been made; idling the main looper then runs the
		// work they posted before the splash is checked.
		script.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app.findViewById(R.id.progress_bar));
	}

	@Test
	public void backgroundTakesMaskColourThenTheImage() {
		UI_API layout = (UI_API) shadowOf(page).getJavascriptInterface("layout");
		View content = app.mainLayout.contentLayer;
		layout.setBackground("{\"mask\":\"0xff336699\"}");
		// The mask is a hex string with a 0x prefix; 0xff336699 written as a Java int literal is
		// negative, and ColorDrawable.getColor returns that same int.
		assertEquals(0xff336699, ((ColorDrawable) content.getBackground()).getColor());
		layout.setBackground("{\"mask\":\"0xff112233\",\"bgimage\":\"http://127.0.0.1:18239/images/paper.png\"}");
		// With both mask and bgimage, the mask colour shows at once, and the image from the local
		// server replaces it only after settle.
		assertEquals(0xff112233, ((ColorDrawable) content.getBackground()).getColor());
		host.settle(1500);
		assertTrue(content.getBackground() instanceof BitmapDrawable);
		layout.setBackground("{\"bgimage\":\"\"}");
		// An empty bgimage clears the background to null rather than keeping the previous image or
		// mask colour.
		assertNull(content.getBackground());
		// an image still loading when a config without one comes is not shown
		layout.setBackground("{\"bgimage\":\"http://127.0.0.1:18239/images/logo.png\"}");
		layout.setBackground("{\"mask\":\"0xff445566\"}");
		host.settle(1500);
		// Had the logo's late load won, the background would be a BitmapDrawable and this cast to
		// ColorDrawable would fail.
		assertEquals(0xff445566, ((ColorDrawable) content.getBackground()).getColor());
	}
}
