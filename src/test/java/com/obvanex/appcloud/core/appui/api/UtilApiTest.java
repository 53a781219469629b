/*
 * Checks the util module: version and platform reporting, the IMSI from the telephony service,
 * checks and launches of other installed packages, and the screens that open, download,
 * pictureViewer and showShareDialog start. launch is called inside each test rather than in an
 * @Before, so a test can prepare the device before the app starts. The IMSI test, for example,
 * grants the phone-state permission and sets the subscriber id first. tearDown stops host after
 * every test, so every test must call launch.
 */
package com.obvanex.appcloud.core.appui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.PictureViewerActivity;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The page's "util" module, taken from the started app's WebView as a page script reaches it. */
@RunWith(RobolectricTestRunner.class)
public class UtilApiTest {
	private static final String ABOUT = "http://127.0.0.1:18239/about?appid=239";
	private AppHost host;
	private AppMain app;
	private Util_API util;

	private void launch() throws Exception {
		host = AppHost.start();
		app = host.launch();
		util = (Util_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("util");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void reportsAppVersionPlatformAndImsi() throws Exception {
		android.app.Application context = RuntimeEnvironment.getApplication();
		shadowOf(context).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		// The subscriber id has to be set before launch because the app reports it when it starts,
		// as the preindex request checked below shows.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		launch();
		assertEquals("1.0", util.getVersion());
		assertEquals(1, util.getVersionCode());
		assertEquals(Build.VERSION.RELEASE, util.getPlatformVersion());
		assertEquals("460001234567890", util.getImsi());
		// The local server's recorded requests show that the start request carried appid, IMSI and
		// versioncode.
		assertTrue(host.server.requests.contains("/preindex?appid=239&IMSI=460001234567890&versioncode=1"));
	}

	@Test
	public void isinstalledAndStartFollowInstalledPackages() throws Exception {
		launch();
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		packages.installPackage(other);
		ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
		// Installing the package is not enough for start: it resolves to the activity with a
		// MAIN/LAUNCHER filter, as the component check below shows.
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);

		assertTrue(util.isinstalled("com.example.other"));
		assertFalse(util.isinstalled("com.example.missing"));
		util.start("com.example.other");
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		util.start("com.example.missing");
		// For a package that is not installed, start starts nothing and does not throw.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void openDownloadPictureViewerAndShareStartTheirScreens() throws Exception {
		launch();
		// The _blank: prefix makes open start an AppcloudActivity, with the rest of href as its
		// launch_url.
		util.open("{\"href\":\"_blank:" + ABOUT + "\"}");
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(AppcloudActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(ABOUT, page.getStringExtra("launch_url"));

		// download starts an ACTION_VIEW intent with the URL as its data.
		util.download("http://127.0.0.1:18239/download/appmill_s239.apk");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:18239/download/appmill_s239.apk", view.getDataString());

		util.pictureViewer("{\"url\":\"http://127.0.0.1:18239/images/logo.png\"}");
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(PictureViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18239/images/logo.png", viewer.getStringExtra("picture_url"));

		// The two-argument showShareDialog starts a chooser that wraps an ACTION_SEND intent, with
		// the second argument as its text.
		util.showShareDialog("Appmill", "Look at this");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Look at this", send.getStringExtra(Intent.EXTRA_TEXT));

		// The three-argument form with null last sends plain text with no stream extra.
		util.showShareDialog("Appmill", "Look at this", null);
		Intent text = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", text.getType());
		assertEquals("Look at this", text.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(text.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
