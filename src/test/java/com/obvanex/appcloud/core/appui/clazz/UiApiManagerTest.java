/*
 * Sends call strings of the form module.method(args) to UiApiManager.receiveJsCall on an activity
 * launched on the AppHost index page, then reads the local preference module's special store to
 * see whether the call reached its method. openPage stores a=1 and b=2 before each test, so every
 * test starts from {"a":"1","b":"2"}. The host must be started before the activity is built, and
 * stop shuts it down after each test.
 */
package com.obvanex.appcloud.core.appui.clazz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.core.appui.api.LocalPreference_API;
import com.obvanex.appmill_s239.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UiApiManagerTest {
	private AppHost host;
	private UiApiManager manager;
	private LocalPreference_API prefs;

	@Before
	public void openPage() throws Exception {
		host = AppHost.start();
		Intent intent = new Intent().putExtra(AppConstants.LAUNCH_TOKEN, "http://127.0.0.1:18239/index");
		manager = Robolectric.buildActivity(AppcloudActivity.class, intent).setup().get().uiController;
		prefs = manager.local_preference;
		prefs.putSpecial("a", "1");
		prefs.putSpecial("b", "2");
	}

	@Test
	public void callReachesTheModuleMethodWithItsArgument() {
		// The module name is lower case here and mixed case on the next call, and both reach
		// local_preference; removing a leaves only b.
		manager.receiveJsCall("localpreferece.removeSpecial(\"a\")");
		assertEquals("{\"b\":\"2\"}", prefs.getSpecial());
		manager.receiveJsCall("LocalPreferece.removeAllSpecial()");
		assertEquals("", prefs.getSpecial());
	}

	@Test
	public void malformedCallIsOnlyLogged() {
		manager.receiveJsCall("nosuchapi.removeSpecial(\"a\")");
		manager.receiveJsCall("localpreferece.removeSpecial(\"");
		manager.receiveJsCall("removeSpecial(\"a.b\")");
		manager.receiveJsCall("localpreferece.removeSpecial");
		manager.receiveJsCall("localpreferece.noSuchMethod(\"a\")");
		// None of the five calls changes the store and none throws. They are, in order: an unknown
		// module, an unterminated argument, no module before the method, no parentheses, and an
		// unknown method.
		assertEquals("{\"a\":\"1\",\"b\":\"2\"}", prefs.getSpecial());
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Only the unknown module is required to leave a log line, ending in apiName: and the
			// module name; the other four are checked only by the unchanged store.
			logged |= item.msg.endsWith("apiName:nosuchapi");
		}
		assertTrue(logged);
	}

	@After
	public void stop() {
		host.stop();
	}
}
