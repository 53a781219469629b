/*
 * Starts the app on a copy of the sample site whose News tab href names the "news" badge, then
 * checks the footer tab's badge: the count fetched at start, the badge hidden by a tap, and a
 * later count shown again. The site copy holds only the global node, the entry node and the badge
 * file. The badge helper reads the text in the overlay that the tab keeps as its second child.
 */
package com.obvanex.appcloud.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.view.ViewGroup;

import com.obvanex.appcloud.core.layout.ButtonView;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** At start the footer fetches its badges (site/badge) and shows each on the tab whose href names it (sname). */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {
	/**
	 * Each test gets its own folder for the copied site, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void footerTabShowsItsBadgeFromTheServerUntilTapped() throws Exception {
		AppHost host = AppHost.start(siteWithNewsTabNamed());
		try {
			AppMain app = host.launch();
			ButtonView news = PageNodeTest.find(app.findViewById(R.id.footer_main), "News");
			// The count is shown padded with a space on each side.
			assertEquals(" 2 ", badge(news));
			// The first badge fetch sends ts=0.
			assertTrue(host.server.requests.contains("/badge?appid=239&ts=0"));
			PageNodeTest.tap(news);
			assertNull(badge(news));
			// a later count shows the badge again
			news.showBadge("3");
			assertEquals(" 3 ", badge(news));
		} finally {
			host.stop();
		}
	}

	private static String badge(ButtonView tab) {
		// The overlay is the tab's second child; an empty overlay means no badge is shown.
		ViewGroup overlay = (ViewGroup) tab.getChildAt(1);
		return overlay.getChildCount() == 0 ? null : ((TextView) overlay.getChildAt(0)).getText().toString();
	}

	/** The sample site's global node, with sname=news in the News tab's href, its entry node and badge. */
	private File siteWithNewsTabNamed() throws Exception {
		File sample = new File(standin.server.StandInServer.DEFAULT_SITE);
		File site = temp.newFolder("site");
		new File(site, "nodes").mkdir();
		String app = new String(Files.readAllBytes(new File(sample, "app").toPath()), "UTF-8");
		// Only an href that ends right after "news?appid=239" gets the sname added, so the News
		// tab is the one tied to the news badge.
		Files.write(new File(site, "app").toPath(), app.replace("news?appid=239\"", "news?appid=239&sname=news\"").getBytes("UTF-8"));
		// The entry node and the badge file are copied unchanged; nothing else from the sample
		// site is needed to launch.
		Files.copy(new File(sample, "nodes/index.json").toPath(), new File(site, "nodes/index.json").toPath());
		Files.copy(new File(sample, "badge").toPath(), new File(site, "badge").toPath());
		return site;
	}
}
