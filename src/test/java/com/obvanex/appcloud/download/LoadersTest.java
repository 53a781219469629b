/*
 * Checks what NetLoader and NodeLoadTask hand their listeners for a path a local server has and
 * for one it lacks. startServer writes a small site into a temporary folder and serves it. Each
 * load is awaited before the next starts, because results are read back by index from the one
 * shared list.
 */
package com.obvanex.appcloud.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Looper;

import com.obvanex.appcloud.bridge.UiAttriStore;
import com.obvanex.appcloud.core.appui.beans.KeyValuePair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.StandInServer;

/** NetLoader and NodeLoadTask against the stand-in server, with a site folder of this test's own. */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
	private static final String ROOT = "http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StandInServer server;
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Holds one array per listener call: [result] from NetLoader, [pair, statusCode] from
	 * NodeLoadTask.
	 */
	private final List<Object[]> results = new ArrayList<Object[]>();

	@Before
	public void startServer() throws Exception {
		File site = tmp.newFolder("site");
		new File(site, "nodes").mkdirs();
		// The node test expects exactly this body back for dispatcher?appid=239&node=home.
		Files.write(new File(site, "nodes/home.json").toPath(), "{\"node\":\"home\"}".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(site, "page.txt").toPath(), "正文".getBytes(StandardCharsets.UTF_8));
		// Listens on the port that ROOT names. stopServer frees that port so the next test can
		// start its own server.
		server = new StandInServer(site, StandInServer.DEFAULT_PORT).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void netLoaderDeliversBodyOrNull() {
		LoadListener listener = new LoadListener() {
			public void onLoaded(Object result, Object tag) {
				results.add(new Object[] { result });
			}
		};
		new NetLoader(context, listener).load(new String[] { ROOT + "page.txt" });
		awaitResults(1);
		new NetLoader(context, listener).load(new String[] { ROOT + "missing.txt" });
		awaitResults(2);
		assertEquals("正文", results.get(0)[0]);
		// A path the site lacks gives a null result, not an error body.
		assertNull(results.get(1)[0]);
	}

	@Test
	public void nodeLoadTaskStoresNodeAndGivesNullOn404() {
		NodeLoadListener listener = new NodeLoadListener() {
			public void onLoaded(KeyValuePair pair, int statusCode) {
				results.add(new Object[] { pair, statusCode });
			}
		};
		String home = ROOT + "dispatcher?appid=239&node=home";
		new NodeLoadTask(context, listener).execute(home);
		awaitResults(1);
		new NodeLoadTask(context, listener).execute(ROOT + "dispatcher?appid=239&node=gone");
		awaitResults(2);
		assertEquals(200, results.get(0)[1]);
		// The node is stored under the full request URL, query included, not under the node name.
		assertEquals("{\"node\":\"home\"}", UiAttriStore.getInstance(context).getItem(home).getValue());
		assertNull(results.get(1)[0]);
		assertEquals(404, results.get(1)[1]);
	}

	/**
	 * Idles the main looper every 10 ms for up to ten seconds, so results that background work
	 * posts reach the listener, and then asserts the count. For example, a timeout that leaves
	 * size 0 when 1 was awaited fails here. An interrupt stops the wait early and leaves the
	 * assert to decide.
	 */
	private void awaitResults(int count) {
		long end = System.currentTimeMillis() + 10000;
		while (results.size() < count && System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
		assertEquals(count, results.size());
	}
}
