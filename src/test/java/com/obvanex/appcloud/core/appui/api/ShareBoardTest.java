/*
 * Checks the uMengShare module's share flow. setContent makes the app start
 * UmengShareBoardCustomActivity; choose builds that activity from the recorded intent, clicks one
 * entry and passes the board's result back with receiveResult. The app then loads a javascript:
 * URL that calls the page's callback with the outcome. Further tests cover a callback that is not
 * a plain function name, a board without its weixin entries that falls back to a chooser carrying
 * the image, and an image that must not carry over from one share to the next.
 */
package com.obvanex.appcloud.core.appui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obvanex.appcloud.activity.UmengShareBoardCustomActivity;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.HostMediaStore;
import com.obvanex.appmill_s239.R;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** uMengShare.setContent opens the share board; the choice goes to the share service stand-in and its answer to the page. */
@RunWith(RobolectricTestRunner.class)
public class ShareBoardTest {
	/**
	 * CONTENT deliberately lacks its closing brace, so each test appends either "}" or extra
	 * fields such as wx_appid.
	 */
	static final String CONTENT = "{\"message\":\"Look\",\"title\":\"Dawn\",\"url\":\"http://127.0.0.1:18239/index?appid=239\","
			+ "\"img_url\":\"http://127.0.0.1:18239/photos/dawn.jpg\",\"callback_fun\":\"app.shared\"";
	AppHost host;
	AppMain app;
	UmengShare_API share;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		app = host.launch();
		share = (UmengShare_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("uMengShare");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void weChatChoiceIsPostedAndPageGetsResultOfShareService() {
		// With wx_appid the board shows its weixin entries; the chooser test, which leaves it out,
		// finds share_weixin null.
		share.setContent(CONTENT + ",\"wx_appid\":\"wx1\"}");
		host.settle(1000);
		choose(R.id.share_weixin);
		// The callback gets 0 while postShareResult is not 200, and 1 once it is, as the second
		// half shows.
		assertEquals("javascript:app.shared(0)", lastScript());

		// the share service stand-in reports a failure unless a test sets its result
		UMServiceFactory.postShareResult = 200;
		// A fresh setContent is needed because choose consumes the started board intent, so every
		// choice needs a new board start.
		share.setContent(CONTENT + ",\"wx_appid\":\"wx1\"}");
		choose(R.id.share_friends);
		assertEquals("javascript:app.shared(1)", lastScript());
	}

	@Test
	public void callbackThatIsNoFunctionNameIsNotRun() {
		// The callback value contains characters that no function name has; the app loads no
		// javascript: URL, so the last URL is still the start page.
		share.setContent("{\"message\":\"Look\",\"callback_fun\":\"x);alert(1\"}");
		choose(R.id.share_sinaweibo);
		assertEquals("http://127.0.0.1:18239/index?appid=239", lastScript());
	}

	@Test
	public void boardWithoutWeChatSharesMoreThroughChooserWithImage() {
		HostMediaStore media = HostMediaStore.install();
		share.setContent(CONTENT + "}");
		host.settle(1000);
		UmengShareBoardCustomActivity board = choose(R.id.share_more);
		assertNull(board.findViewById(R.id.share_weixin));
		// Choosing share_more starts a chooser; it is the next activity the app started after the
		// board.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Look", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream Uri maps through HostMediaStore to a file that decodes as a bitmap, so the
		// chooser carries the downloaded image and not just a reference to it.
		assertNotNull(BitmapFactory.decodeFile(media.file(image).getPath()));
	}

	@Test
	public void shareWithoutImageAfterOneWithImageGivesTheServiceNoImage() {
		share.setContent(CONTENT + "}");
		host.settle(1000);
		choose(R.id.share_sinaweibo);
		// mController is static on UmengShare_API and so outlives each share; reading its "image"
		// field by reflection shows it is set after a share with img_url and null after one
		// without.
		assertNotNull(ReflectionHelpers.getField(UmengShare_API.mController, "image"));
		share.setContent("{\"message\":\"Plain\"}");
		choose(R.id.share_sinaweibo);
		assertNull(ReflectionHelpers.getField(UmengShare_API.mController, "image"));
	}

	/** Opens the board the app asked for, clicks an entry and hands the board's result back to the app. */
	UmengShareBoardCustomActivity choose(int entry) {
		// Each call consumes the next started activity, so the app must have just started a board
		// for the intent to be the right one.
		Intent intent = shadowOf(app).getNextStartedActivity();
		UmengShareBoardCustomActivity board = Robolectric.buildActivity(UmengShareBoardCustomActivity.class, intent).setup().get();
		board.findViewById(entry).performClick();
		// receiveResult delivers the board's result code and data to the app as the answer to the
		// board's intent, and settle follows it so the app's reply is loaded before lastScript
		// reads it.
		shadowOf(app).receiveResult(intent, shadowOf(board).getResultCode(), shadowOf(board).getResultIntent());
		host.settle(200);
		return board;
	}

	String lastScript() {
		// The last loaded URL is the javascript: call through which the app answers the page.
		return shadowOf(app.rootLayout.webView.getRefreshableView()).getLastLoadedUrl();
	}
}
