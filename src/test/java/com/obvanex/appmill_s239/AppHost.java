/*
 * Launches the app under Robolectric with its server and services in place. start() runs the local
 * server on the default port and registers DownloadMgrService and VoiceService for binding, so the
 * app's bindService calls reach one shared instance of each. launch() then builds AppMain.
 * Robolectric only records startService calls, so tests deliver them with runStartedServices, and
 * every helper uses settle to let posted work reach the main thread. find and labels walk the view
 * tree for assertions. stop must run after each test so the next start can take the port.
 */
package com.obvanex.appmill_s239;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obvanex.appcloud.activity.DownloadMgrService;
import com.obvanex.appcloud.core.layout.ButtonView;
import com.obvanex.appcloud.multimedia.VoiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/**
 * The host's part under Robolectric: the stand-in backend on this machine, the app's services created
 * and bound as Android would, and the main looper run while the app's background work finishes.
 */
public final class AppHost {
	public final StandInServer server;
	/**
	 * One instance per service class, created on first use by service(), so bind and
	 * runStartedServices act on the same object.
	 */
	public final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();
	/**
	 * Set by launch(), or directly by a test that builds AppMain itself.
	 */
	public ActivityController<AppMain> main;

	private AppHost(StandInServer server) {
		this.server = server;
	}

	public static AppHost start() throws Exception {
		return start(new File(StandInServer.DEFAULT_SITE));
	}

	/** As start(), with the stand-in backend serving another site folder. */
	public static AppHost start(File site) throws Exception {
		AppHost host = new AppHost(new StandInServer(site, StandInServer.DEFAULT_PORT).start());
		host.bind(DownloadMgrService.class);
		host.bind(VoiceService.class);
		return host;
	}

	/** Starts the app as the launcher does and lets its start finish. */
	public AppMain launch() {
		// setup() runs create, start, resume and visible. settle(3000) then gives the app's start
		// three seconds to finish its background work.
		main = Robolectric.buildActivity(AppMain.class).setup();
		settle(3000);
		return main.get();
	}

	private void bind(Class<? extends Service> type) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, type);
		Service service = service(type);
		// Registers the binder from onBind for this component, so a later bindService with a
		// matching intent receives it. onBind runs here once, before any activity is launched.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
	}

	public Service service(Class<? extends Service> type) {
		Service service = services.get(type);
		if (service == null) {
			service = Robolectric.buildService(type).create().get();
			services.put(type, service);
		}
		return service;
	}

	/** Delivers the startService calls the app made to its services. */
	public void runStartedServices() throws Exception {
		ShadowApplication shadow = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		// Loops until the queue is empty, so services that are started while another intent is
		// being handled are delivered too.
		while ((intent = shadow.getNextStartedService()) != null) {
			// An implicit intent (an alarm's) goes to the service whose manifest filter matches it.
			String name = intent.getComponent() != null ? intent.getComponent().getClassName()
					: RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
			Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
			// Every delivery uses flags 0 and startId 1.
			service(type).onStartCommand(intent, 0, 1);
		}
	}

	/** Runs the main looper for about the given time, so that background work can post its results. */
	public void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The do-while idles the looper at least once, even for settle(0). The final idle runs
		// whatever arrived during the last sleep.
		do {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view of that type in the tree, depth first, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		// Searches children only while the view is a ViewGroup that isn't itself of the type. A
		// match is returned before its children are searched, so the first match in depth-first
		// order wins.
		for (int i = 0; view instanceof ViewGroup && !type.isInstance(view) && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return type.isInstance(view) ? type.cast(view) : null;
	}

	/** The texts of the bar buttons in the tree, in order. */
	public static List<String> labels(View view) {
		List<String> labels = new ArrayList<String>();
		// A ButtonView's label is its button's text. Its children are not searched, so a
		// ButtonView nested inside it adds nothing.
		if (view instanceof ButtonView) {
			labels.add(((ButtonView) view).button.getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				labels.addAll(labels(((ViewGroup) view).getChildAt(i)));
			}
		}
		return labels;
	}

	public void stop() {
		server.stop();
	}
}
