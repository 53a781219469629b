/*
 * Checks both ways a page reaches a native module: calling a method on the object registered with
 * the WebView under "localpreferece", and loading a "native:" link that the app's WebViewClient
 * intercepts. Both routes act on the same preference state that app.uiController.local_preference
 * reads, so the link's removeSpecial sees the pair that the direct call put.
 */
package com.obvanex.appcloud.core.appui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PageCallTest {
	@Test
	public void pageReachesModuleThroughItsInterfaceObjectAndANativeLink() throws Exception {
		AppHost host = AppHost.start();
		try {
			AppMain app = host.launch();
			WebView page = app.rootLayout.webView.getRefreshableView();
			// the page calls localpreferece.putSpecial(...) on the object the app added to its WebView
			Object module = Shadows.shadowOf(page).getJavascriptInterface("localpreferece");
			Method put = module.getClass().getMethod("putSpecial", String.class, String.class);
			// On Android 4.2 and later, page script can only call methods annotated with
			// @JavascriptInterface, so the annotation is checked before the reflective call plays
			// the page's part.
			assertTrue(put.isAnnotationPresent(JavascriptInterface.class));
			put.invoke(module, "song", "7");
			assertEquals("{\"song\":\"7\"}", app.uiController.local_preference.getSpecial());
			// the page follows a native-call link, which the app's WebViewClient takes over
			String link = "native:localpreferece.removeSpecial(\"song\")";
			// A true result from shouldOverrideUrlLoading means the WebView does not navigate to
			// the link; the app runs the named call instead.
			assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
			// Removing the only pair leaves "{}", not the empty string that a fresh or fully
			// cleared store gives.
			assertEquals("{}", app.uiController.local_preference.getSpecial());
		} finally {
			// The host is stopped in finally because this class has no @After, and a failed
			// assertion must still release it.
			host.stop();
		}
	}
}
