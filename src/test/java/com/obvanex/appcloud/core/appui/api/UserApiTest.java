/*
 * Checks the userapi module's login and pay flows end to end, with the test playing the page.
 * login and pay make the app start WebViewActivity with a url extra. open checks that url and
 * builds the activity. call invokes methods on the object the activity registered on its WebView
 * as partner4java. close hands the finished activity's result back to the app, which then answers
 * the page's callback through a javascript: URL. The request field carries the started intent from
 * open to close, so each page needs open before close.
 */
package com.obvanex.appcloud.core.appui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenberen.imuapp.activity.WebViewActivity;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * userapi.login and userapi.pay open the SDK's WebViewActivity on the stand-in's page, which has no service
 * behind it; the test plays that page (its partner4java calls) and hands the activity's result back to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
	AppHost host;
	AppMain app;
	User_API user;
	Intent request;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		app = host.launch();
		user = (User_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("userapi");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void loginAnswersNotLoggedInUnlessThePageSignsIn() throws Exception {
		user.login("ann", "secret", "239", "app.loggedIn");
		// A second login while one is pending starts no second page: only one activity is started,
		// and only the first callback, app.loggedIn, is answered.
		user.login("bob", "secret", "239", "app.other");
		host.settle(300);
		WebViewActivity page = open("http://127.0.0.1:18239/uac?do=login");
		assertNull("a login is pending", shadowOf(app).getNextStartedActivity());
		call(page, "hideProgressBar");
		// Cancelling without processLogin ends the page with no ticket, and the app answers state
		// 0 with an empty ticket.
		call(page, "cancelThis");
		close(page);
		assertEquals("javascript:app.loggedIn({\"ticket\":\"\",\"state\":0,\"appid\":\"239\"})", lastScript());

		user.login("ann", "secret", "239", "app.loggedIn");
		host.settle(300);
		page = open("http://127.0.0.1:18239/uac?do=login");
		// processLogin takes JSON with Cookie and Ticket; the Ticket value comes back to the page
		// as ticket, with state 1.
		call(page, "processLogin", "{\"Cookie\":\"c1\",\"Ticket\":\"t1\"}");
		close(page);
		assertEquals("javascript:app.loggedIn({\"ticket\":\"t1\",\"state\":1,\"appid\":\"239\"})", lastScript());
	}

	@Test
	public void payAnswersUnpaidWhenLeftAfterConfirmUnlessThePagePays() throws Exception {
		user.pay("d1", "order7", "1.00", "ann", "13800000000", "1", "", "", "", "", "", "", false, "app.paid");
		WebViewActivity page = open("http://127.0.0.1:18239/uac?do=pay");
		// Back does not end the pay page at once; it raises a confirm dialog, so the page is not
		// finishing yet.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(page.isFinishing());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定放弃本次支付？", shadowOf(confirm).getMessage().toString());
		// Confirming the dialog leaves the page, and the app answers type 1 with state 3.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		close(page);
		assertEquals("javascript:app.paid({\"type\":1,\"state\":3})", lastScript());

		user.pay("d1", "order7", "1.00", "ann", "13800000000", "1", "", "", "", "", "", "", false, "app.paid");
		page = open("http://127.0.0.1:18239/uac?do=pay");
		// processPaySimple with Result "0" ends in state 0, the paid outcome.
		call(page, "processPaySimple", "{\"Result\":\"0\"}");
		close(page);
		assertEquals("javascript:app.paid({\"type\":1,\"state\":0})", lastScript());

		// without the BestPay plug-in a BestPay order fails
		user.pay("d1", "order7", "1.00", "ann", "13800000000", "1", "", "", "", "", "", "", false, "app.paid");
		page = open("http://127.0.0.1:18239/uac?do=pay");
		// processPay with Result "2" and an OrderSeq ends in state 4.
		call(page, "processPay", "{\"Result\":\"2\",\"OrderSeq\":\"7\"}");
		close(page);
		assertEquals("javascript:app.paid({\"type\":1,\"state\":4})", lastScript());
	}

	WebViewActivity open(String url) {
		request = shadowOf(app).getNextStartedActivity();
		// Each open consumes the next started activity, so a missing or extra start makes this url
		// check fail.
		assertEquals(url, request.getStringExtra("url"));
		return Robolectric.buildActivity(WebViewActivity.class, request).setup().get();
	}

	/** The page's call to the object the activity added to its WebView as partner4java. */
	static void call(WebViewActivity page, String name, String... args) throws Exception {
		Object partner = shadowOf(find(page.getWindow().getDecorView())).getJavascriptInterface("partner4java");
		// The method is looked up with no parameters or with one String, so every call passes zero
		// or one argument; two arguments would find no method.
		Method method = partner.getClass().getMethod(name, args.length == 0 ? new Class<?>[0] : new Class<?>[] {String.class});
		// setAccessible lets the reflective call go through even when the declaring class is not
		// public.
		method.setAccessible(true);
		method.invoke(partner, (Object[]) args);
	}

	/** Hands the finished page's result back to the app. */
	void close(WebViewActivity page) {
		host.settle(100);
		// The page must already be finishing before its result is read; receiveResult then gives
		// that result to the app as the answer to request.
		assertTrue(page.isFinishing());
		shadowOf(app).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		host.settle(100);
	}

	/**
	 * Depth-first search from the decor view that returns the first WebView found, or null when
	 * the tree has none.
	 */
	static WebView find(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		// The instanceof test is part of the loop condition, so a plain View ends the loop at once
		// without a cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	String lastScript() {
		return shadowOf(app.rootLayout.webView.getRefreshableView()).getLastLoadedUrl();
	}
}
