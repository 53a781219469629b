/*
 * Launches the app against a temporary copy of the sample site whose preindex file is rewritten
 * for each test, then checks what the start-up version check does. Covered are the update dialog
 * and its texts, whether the entry page loads meanwhile, the download and installer intent, a
 * forced update's progress screen, a redirect reply and a matching version. launchWithUpdate
 * builds the site with versioncode 2 and returns the dialog that must be showing;
 * assertInstallerOffered checks an install intent points at an APK as long as the site's copy.
 */
package com.obvanex.appcloud.core.appui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.obvanex.appcloud.activity.DownloadDialog;
import com.obvanex.appcloud.bridge.StoragePaths;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The version check at start (util.checkVersion, AppUpdater), against a copy of the sample site whose
 * preindex offers version 2 (versioncode 2) of stubs/standin/site/download/appmill_s239.apk; the app is version 1.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
	private static final String ENTRY = "http://127.0.0.1:18239/index?appid=239";
	/**
	 * Lines up with preindex(2, ...): version "2.0", versioncode "2" and appfilename give
	 * 2.0.2_appmill_s239.apk.
	 */
	private static final String APK = "2.0.2_appmill_s239.apk";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private AppHost host;
	private AppMain app;

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void optionalUpdateShowsDialogWhileLaunchGoesOnAndIgnoreClosesIt() throws Exception {
		AlertDialog dialog = launchWithUpdate(0);
		assertEquals("2.0", text(dialog, R.id.tv_versioncode));
		// The feature text is sent percent-encoded and shown decoded.
		assertEquals("Faster start", text(dialog, R.id.tv_updatemsg));
		// With an optional update the entry page loads while the dialog is still up.
		assertEquals(ENTRY, page());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void optionalInstallDownloadsWithProgressNotificationThenOffersInstaller() throws Exception {
		launchWithUpdate(0).findViewById(R.id.btn_update).performClick();
		host.settle(2000);
		assertInstallerOffered(shadowOf(app).getNextStartedActivity());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 1 must lead to the same installer once the download ends.
		Intent done = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
		assertInstallerOffered(done);
	}

	@Test
	public void forcedUpdateHoldsLaunchAndDownloadsOnProgressScreen() throws Exception {
		AlertDialog dialog = launchWithUpdate(1);
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
		// A forced update hides Ignore, and the global node /app?appid=239 is not yet asked for,
		// so launch is held.
		assertFalse(host.server.requests.contains("/app?appid=239"));
		dialog.findViewById(R.id.btn_update).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(DownloadDialog.class.getName(), started.getComponent().getClassName());

		// The started DownloadDialog is built by hand so its download can run.
		DownloadDialog screen = Robolectric.buildActivity(DownloadDialog.class, started).setup().get();
		host.settle(2000);
		assertEquals("100%", text(screen.getWindow().getDecorView(), R.id.tv_progress));
		assertInstallerOffered(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void updateDownloadedBeforeIsOfferedForInstallAtStart() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The APK is already in the download folder under the updater's name, so btn_sure offers
		// it for install and finishes the app.
		Files.copy(Paths.get("stubs/standin/site/download/appmill_s239.apk"),
				Paths.get(StoragePaths.getSubDir(RuntimeEnvironment.getApplication(), "download"), APK));
		launchWithUpdate(0).findViewById(R.id.btn_sure).performClick();
		assertInstallerOffered(shadowOf(app).getNextStartedActivity());
		assertTrue(app.isFinishing());
	}

	@Test
	public void sameVersionContinuesLaunchAtOnce() throws Exception {
		host = AppHost.start(site(preindex(1, 0)));
		app = host.launch();
		// versioncode 1 equals the app's, so no dialog shows and the entry page loads.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(ENTRY, page());
	}

	@Test
	public void redirectReplyContinuesLaunchOnRedirectedEntry() throws Exception {
		String news = "http://127.0.0.1:18239/news?appid=239";
		// status 2 carries redrecturl, which replaces the entry page.
		host = AppHost.start(site("{\"status\":2,\"list\":{\"redrecturl\":\"" + news + "\"}}"));
		app = host.launch();
		assertEquals(news, page());
	}

	private AlertDialog launchWithUpdate(int upgradeMode) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		host = AppHost.start(site(preindex(2, upgradeMode)));
		app = host.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private void assertInstallerOffered(Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		File apk = new File(intent.getData().getPath());
		assertEquals(APK, apk.getName());
		// Equal length shows the whole file arrived.
		assertEquals(new File("stubs/standin/site/download/appmill_s239.apk").length(), apk.length());
	}

	private static String preindex(int versionCode, int upgradeMode) {
		// feature is percent-encoded, as the server would send it.
		return "{\"status\":1,\"list\":{\"version\":\"" + versionCode + ".0\",\"versioncode\":\"" + versionCode + "\",\"appsize\":\"3 KB\","
				+ "\"updatetime\":\"2024-06-01\",\"appfilename\":\"appmill_s239.apk\",\"feature\":\"Faster%20start\",\"upgrademode\":" + upgradeMode + "}}";
	}

	/** A copy of the sample site serving the given preindex. */
	private File site(String preindex) throws Exception {
		Path from = Paths.get("stubs/standin/site");
		Path to = temp.newFolder("site").toPath();
		// The walk is closed by the try; only files are copied, each after creating its parent
		// folders.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path path : (Iterable<Path>) files::iterator) {
				if (!Files.isDirectory(path)) {
					Files.createDirectories(to.resolve(from.relativize(path)).getParent());
					Files.copy(path, to.resolve(from.relativize(path)));
				}
			}
		}
		// Overwrites any preindex copied from the sample site.
		Files.write(to.resolve("preindex"), preindex.getBytes("UTF-8"));
		return to.toFile();
	}

	private String page() {
		return shadowOf(app.rootLayout.webView.getRefreshableView()).getLastLoadedUrl();
	}

	private static String text(Object in, int id) {
		// Takes either a dialog, searched from its window's decor view, or a view.
		View root = in instanceof AlertDialog ? ((AlertDialog) in).getWindow().getDecorView() : (View) in;
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
