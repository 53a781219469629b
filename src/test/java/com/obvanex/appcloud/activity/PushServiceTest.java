/*
 * Exercises push polling as Android runs it: the repeating alarm that app start registers is fired
 * by hand, the service start it causes is delivered, and the host is settled while the poll talks
 * to the local server. The tests read back posted notifications, the server's request log, the
 * shared preference timestamp and the rescheduled alarm. Preferences are reached through the
 * page's preference module, whose writes also switch the alarm on or off. Each test launches a
 * fresh host in setUp and stops it in tearDown, so alarms and notifications never carry over
 * between tests.
 */
package com.obvanex.appcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obvanex.appcloud.core.appui.api.LocalPreference_API;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Push polling from the alarm set at start, against stubs/standin/site/notification (4 messages, config 1800). */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	/**
	 * Both fields are replaced before every test; tests must not keep references to them across
	 * runs.
	 */
	private AppHost host;
	private AppMain app;

	/**
	 * Launching the app is what schedules the push alarm, so every test can peek it at once.
	 */
	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		app = host.launch();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void pollPostsMessagesNewerThanStoredTimestampAndKeepsServerInterval() throws Exception {
		poll();
		assertEquals(4, notifications().size());
		// The first poll sends the stored default timestamp, form-encoded with '+' for spaces and
		// %3A for colons.
		assertTrue(host.server.requests.contains("/notification?appid=239&ts=1970-1-1+00%3A00%3A00"));
		// After the poll, the stored timestamp is the newest message's time, so the next poll asks
		// only for later messages.
		assertEquals("2024-05-03 09:00:00", prefs().getString("push_message_timestamp", ""));
		// The alarm's interval now follows the server's config value, 1800 s, which is 1 800 000
		// ms.
		assertEquals(1800 * 1000L, alarms().peekNextScheduledAlarm().interval);

		poll();
		// The second poll sends the new timestamp, gets no newer messages and posts nothing more,
		// so the count stays at 4.
		assertEquals(4, notifications().size());
		assertTrue(host.server.requests.contains("/notification?appid=239&ts=2024-05-03+09%3A00%3A00"));
	}

	@Test
	public void pushOffCancelsAlarmAndPollsNothing() throws Exception {
		// The alarm is captured before push is turned off, because turning it off cancels the
		// alarm and peek then returns null.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		prefs().putBoolean("push_message", false);
		assertNull(alarms().peekNextScheduledAlarm());
		// Firing the captured operation anyway shows that the service itself also checks the
		// preference and makes no request.
		alarm.operation.send();
		host.runStartedServices();
		host.settle(500);
		assertTrue(notifications().isEmpty());
		assertFalse(host.server.requests.toString().contains("/notification"));

		prefs().putBoolean("push_message", true);
		// Turning push back on schedules a fresh alarm with a 3600 s interval instead of the 1800
		// s config, since this test never polled.
		assertEquals(3600 * 1000L, alarms().peekNextScheduledAlarm().interval);
	}

	@Test
	public void tappingNotificationOpensItsTarget() throws Exception {
		poll();
		// type 2: a link, opened in a new page at once
		tap(2);
		// A link message opens a new page activity with the link as its launch URL instead of
		// loading it in the current page.
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(AppcloudActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18239/about?appid=239", page.getStringExtra("launch_url"));
		// type 1: a column, selected in the footer once it is set up
		tap(1);
		// Selecting a column waits for the footer to be set up, so the host needs longer to settle
		// before the web view's URL is read.
		host.settle(1500);
		assertEquals("http://127.0.0.1:18239/news?appid=239", shadowOf(app.rootLayout.webView.getRefreshableView()).getLastLoadedUrl());
		// type 0: the app itself; type 3: the browser
		assertEquals(AppMain.class.getName(), shadowOf(find(0).contentIntent).getSavedIntent().getComponent().getClassName());
		Intent browser = shadowOf(find(3).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:18239/about?appid=239", browser.getDataString());
	}

	/** Fires the push alarm as Android does and delivers the service start it makes. */
	private void poll() throws Exception {
		// Sending the alarm's PendingIntent only records a service start; runStartedServices
		// delivers it, and settle gives the poll's network work time to finish.
		alarms().peekNextScheduledAlarm().operation.send();
		host.runStartedServices();
		host.settle(1000);
	}

	/** Taps a notification: its PendingIntent starts AppMain, which (single top) gets it as a new intent. */
	private void tap(int type) throws Exception {
		find(type).contentIntent.send();
		// The notification's intent is started from the application context, so it is taken from
		// the application's shadow and not from the activity's.
		Intent intent = shadowOf(app.getApplication()).getNextStartedActivity();
		assertEquals(AppMain.class.getName(), intent.getComponent().getClassName());
		// The intent is handed to the running main activity as a new intent, as a single-top
		// activity would receive it.
		host.main.newIntent(intent);
		host.settle(300);
	}

	/** The notification of a message type (0 app, 1 column, 2 link, 3 browser), told by what tapping it opens. */
	private Notification find(int type) {
		for (Notification n : notifications()) {
			Intent i = shadowOf(n.contentIntent).getSavedIntent();
			// The checks run in a fixed order: a VIEW action means 3, a "target" extra means 2, a
			// "launch_url" extra means 1, and anything else is 0. An intent with both extras
			// therefore counts as 2.
			if (type == (Intent.ACTION_VIEW.equals(i.getAction()) ? 3 : i.hasExtra("target") ? 2 : i.hasExtra("launch_url") ? 1 : 0)) {
				return n;
			}
		}
		// Throws instead of returning null, so a missing message type fails with its number.
		throw new AssertionError("no notification of type " + type);
	}

	private List<Notification> notifications() {
		// The shadow's notifications are copied into a new list before callers count or iterate
		// them.
		return new ArrayList<Notification>(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The page's preferences module, which shares its file with PushService. */
	private LocalPreference_API prefs() {
		return app.uiController.local_preference;
	}
}
