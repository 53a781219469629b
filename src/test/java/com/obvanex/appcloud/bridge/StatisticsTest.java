/*
 * Checks which reports StatisticsReporter sends by reading the "UserApi" log lines that are an
 * "access {...}" message and pulling content and action out of each. The on test launches against
 * a site offering an update, starts the download and destroys AppMain. The off test turns
 * use_statistics to 0 in the app's metadata before start and expects no report. Name order runs
 * "off" before "on".
 */
package com.obvanex.appcloud.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;

import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.R;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** StatisticsReporter reports launch, pages, a download and exit through the analytics stand-in, when use_statistics is on. */
// The "on" test ends AppMain, whose services then stay torn down in this JVM: it runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private AppHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void onReportsLaunchPageDownloadAndExit() throws Exception {
		// Storage is marked mounted before launch, as in the update tests that download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		host = AppHost.start(siteOfferingUpdate());
		host.launch();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// Starting the update download is what produces the down_ report.
		update.findViewById(R.id.btn_update).performClick();
		SecurityManager none = System.getSecurityManager();
		// Refusing exitVM turns a process exit into a SecurityException, so destroy returns to the
		// test once the exit report is sent; every other permission passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
				if (perm.getName().startsWith("exitVM")) {
					throw new SecurityException("exit");
				}
			}
		});
		try {
			host.main.destroy();
		} catch (RuntimeException e) {
			// AppMain ends the process after reporting; the test stops it there
		} finally {
			// The earlier security manager goes back even when destroy throws.
			System.setSecurityManager(none);
		}
		// Reports come in order: launch, the index page, the APK download, then exit; each value
		// after the colon is the action field as logged.
		assertEquals("[launch:27, index:27, down_2.0.2_appmill_s239.apk:3, exit:27]", reported().toString());
	}

	@Test
	public void offReportsNothing() throws Exception {
		// Changed in the package metadata before start, so the reporter reads it as off from
		// launch on.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.putInt("use_statistics", 0);
		host = AppHost.start();
		host.launch();
		assertEquals("[]", reported().toString());
	}

	/** content:action of each report the analytics stand-in got. */
	private static List<String> reported() {
		List<String> reports = new ArrayList<String>();
		// matches needs the whole message to fit, so only messages starting "access {" count.
		Pattern access = Pattern.compile("access \\{.*");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserApi")) {
			if (access.matcher(item.msg).matches()) {
				reports.add(value(item.msg, "content") + ":" + value(item.msg, "action"));
			}
		}
		return reports;
	}

	private static String value(String map, String key) {
		// Takes the text after "key=" up to the next comma or closing brace, from the first match;
		// null if the key is absent.
		Matcher m = Pattern.compile(key + "=([^,}]*)").matcher(map);
		return m.find() ? m.group(1) : null;
	}

	/** The sample site's global and entry nodes, with a preindex offering version 2 (upgrade mode 0). */
	private File siteOfferingUpdate() throws Exception {
		// A minimal site: the global node, the entry node and a preindex with upgrademode 0.
		File site = temp.newFolder("site");
		new File(site, "nodes").mkdir();
		Files.copy(new File(standin.server.StandInServer.DEFAULT_SITE, "app").toPath(), new File(site, "app").toPath());
		Files.copy(new File(standin.server.StandInServer.DEFAULT_SITE, "nodes/index.json").toPath(), new File(site, "nodes/index.json").toPath());
		Files.write(new File(site, "preindex").toPath(), ("{\"status\":1,\"list\":{\"version\":\"2.0\",\"versioncode\":\"2\","
				+ "\"appfilename\":\"appmill_s239.apk\",\"upgrademode\":0}}").getBytes("UTF-8"));
		return site;
	}
}
