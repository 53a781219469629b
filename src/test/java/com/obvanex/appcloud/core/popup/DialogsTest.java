/*
 * Calls the dialog and layout script interfaces registered on the launched page view and presses
 * dialog buttons. It then checks the script url loaded back into the page, or the toast that was
 * shown. press asserts the button's label, clicks it, idles the main looper, and requires the
 * dialog to be gone. Each test launches a fresh app on AppHost and stops the host afterwards.
 */
package com.obvanex.appcloud.core.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.api.Dialog_API;
import com.obvanex.appcloud.core.appui.api.UI_API;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The page's dialogs ("dialog") and tips ("layout".setDialog). */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private AppHost host;
	private AppMain app;
	private WebView page;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		app = host.launch();
		page = app.rootLayout.webView.getRefreshableView();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void alertAndConfirmRunTheNamedCallbackInThePage() {
		Dialog_API dialog = (Dialog_API) shadowOf(page).getJavascriptInterface("dialog");
		// The last argument names a page function; pressing the button loads it as
		// javascript:onAlert() with no arguments.
		dialog.alert("Note", "Saved", "Got it", "onAlert");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Saved", shadowOf(alert).getMessage().toString());
		press(alert, AlertDialog.BUTTON_POSITIVE, "Got it");
		assertEquals("javascript:onAlert()", shadowOf(page).getLastLoadedUrl());

		// confirm takes a label and a callback name for each button, so the negative No runs onNo.
		dialog.confirm("Delete?", "Really?", "Yes", "onYes", "No", "onNo");
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE, "No");
		assertEquals("javascript:onNo()", shadowOf(page).getLastLoadedUrl());

		// With no callback names, pressing Yes loads nothing and the last url is still the earlier
		// onNo call.
		dialog.confirm("Delete?", "Really?", "Yes");
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE, "Yes");
		assertEquals("javascript:onNo()", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void tipShowsTheStyledToastForItsDuration() {
		UI_API layout = (UI_API) shadowOf(page).getJavascriptInterface("layout");
		// The colour is a 0x hex string and gravity comes as separate horizontal and vertical
		// words. The key is spelled gravity_horizental; duration is in ms and bgImg is a url on
		// the host.
		layout.setDialog("{\"type\":\"tip\",\"message\":\"Saved\",\"textColor\":\"0xffff0000\",\"gravity_horizental\":\"left\","
				+ "\"gravity_vertical\":\"top\",\"duration\":800,\"bgImg\":\"http://127.0.0.1:18239/images/paper.png\"}");
		// After 400 ms the background image has had time to load and the toast is up, still inside
		// its 800 ms duration.
		host.settle(400);
		Toast toast = ShadowToast.getLatestToast();
		TextView text = (TextView) toast.getView();
		assertEquals("Saved", text.getText().toString());
		assertEquals(0xffff0000, text.getCurrentTextColor());
		assertEquals(Gravity.TOP | Gravity.LEFT, toast.getGravity());
		assertTrue(text.getBackground() instanceof BitmapDrawable);
		assertFalse(shadowOf(toast).isCancelled());
		host.settle(800);
		// After another 800 ms, 1200 in all, the tip's own duration has cancelled the toast.
		assertTrue(shadowOf(toast).isCancelled());
	}

	@Test
	public void exitDialogConfirmClosesEveryPage() {
		// Target _blank starts a new activity for the news page; it is built from the next started
		// intent, leaving two activities open.
		app.uiController.activity_api.open("{\"href\":\"http://127.0.0.1:18239/news?appid=239\",\"target\":\"_blank\"}");
		Intent next = shadowOf(app).getNextStartedActivity();
		AppcloudActivity second = Robolectric.buildActivity(AppcloudActivity.class, next).setup().get();
		host.settle(1500);

		UI_API layout = (UI_API) shadowOf(second.rootLayout.webView.getRefreshableView()).getJavascriptInterface("layout");
		// The showdialog type raises the exit prompt, whose message is the warn_message string.
		layout.setDialog("{\"type\":\"showdialog\"}");
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.warn_message), shadowOf(exit).getMessage().toString());
		press(exit, AlertDialog.BUTTON_POSITIVE, app.getString(R.string.ask_yes));
		// Confirming finishes both the second activity and the first one, not only the one that
		// showed the dialog.
		assertTrue(second.isFinishing());
		assertTrue(app.isFinishing());
	}

	@Test
	public void invalidJsonIsIgnored() {
		UI_API layout = (UI_API) shadowOf(page).getJavascriptInterface("layout");
		// Truncated JSON and a bare word are both dropped: no toast, no dialog and no exception.
		layout.setDialog("{\"type\":\"tip\",");
		layout.setDialog("showdialog");
		host.settle(300);
		assertNull(ShadowToast.getLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private void press(AlertDialog dialog, int which, String label) {
		assertEquals(label, dialog.getButton(which).getText().toString());
		dialog.getButton(which).performClick();
		// Idling the main looper runs whatever the click queued before the dismissal is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
