/*
 * Reads the app's shipped configuration through the AppConfig singleton and checks the URLs
 * derived from its root path. A custom entry URL overrides the configured entry page unless it is
 * empty. The override lives on the shared instance, so it is reset after every test.
 */
package com.obvanex.appcloud.bridge;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AppConfig reads the shipped assets/config.properties; a custom entry url wins over it. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
	/**
	 * getInstance hands out one shared config, so the custom URL set by a test is seen by every
	 * other test.
	 */
	private final AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());

	@After
	public void clearCustomUrl() {
		// Null clears the override so that readsShippedConfig sees the configured entry URL
		// whatever order the tests run in.
		config.setCustomUrl(null);
	}

	@Test
	public void readsShippedConfig() {
		assertEquals("http://127.0.0.1:18239/", config.getRootPathProperty());
		assertEquals("127.0.0.1:18239", config.getRootPath());
		assertEquals("http://127.0.0.1:18239/app?appid=239", config.getAppBaseUrl());
		assertEquals("http://127.0.0.1:18239/index?appid=239", config.getEntryUrl());
	}

	@Test
	public void customEntryUrlWinsUnlessEmpty() {
		config.setCustomUrl("http://127.0.0.1:18239/page?id=5");
		assertEquals("http://127.0.0.1:18239/page?id=5", config.getEntryUrl());
		// An empty string counts as no override, the same as null.
		config.setCustomUrl("");
		assertEquals("http://127.0.0.1:18239/index?appid=239", config.getEntryUrl());
	}
}
