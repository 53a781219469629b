/*
 * Tests the bar widgets against an activity built on a running AppHost: ButtonView config merging
 * and images, PopupMenuLayout style height, grid and show rules, the right slot, and the footer's
 * column lookup and leave callbacks. Each test builds its own widget from JSON in the shape pages
 * send. tearDown stops the host that setUp started before building the activity.
 */
package com.obvanex.appcloud.core.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TableRow;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.core.appui.api.FooterPanelAPI;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the bars rest on: a button's style merge and images, the style height, the slots, the popup menu's grid, the footer's column lookup and leave callbacks. */
@RunWith(RobolectricTestRunner.class)
public class BarRulesTest {
	/**
	 * State set used to read the colour a ColorStateList gives a selected button.
	 */
	private static final int[] SELECTED = { android.R.attr.state_selected };
	private static final String LIST = "http://127.0.0.1:18239/list";
	private AppHost host;
	private AppcloudActivity activity;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		activity = Robolectric.buildActivity(AppcloudActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AppcloudActivity.class)).setup().get();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void buttonMergesStyleAndRefreshApplies() throws Exception {
		ButtonView view = new ButtonView(activity);
		// The text carries spaces, identifier is -1 and type is 3; the asserts show the text
		// trimmed and model.identifier taking the type's value 3.
		view.loadConfig(new JSONObject("{\"viewId\":7,\"text\":\" Home \",\"visible\":true,\"identifier\":-1,\"type\":3,"
				+ "\"href\":\"" + LIST + "\",\"textColor\":\"#FF0000\",\"textActiveColor\":\"0xFF00FF00\"}"));
		view.refresh();
		assertEquals(7, view.getId());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals("Home", view.button.getText().toString());
		assertEquals(3, view.model.identifier);
		assertEquals(LIST, view.model.href);
		ColorStateList colors = view.button.getTextColors();
		// Both colour forms parse: #FF0000 gives the default 0xFFFF0000 and the 0x string gives
		// the selected 0xFF00FF00.
		assertEquals(0xFF00FF00, colors.getColorForState(SELECTED, 0));
		assertEquals(0xFFFF0000, colors.getDefaultColor());

		// Absent keys keep their values; an active colour of -1 falls back to the text colour.
		view.loadConfig(new JSONObject("{\"visible\":false,\"textActiveColor\":\"0xFFFFFFFF\"}"));
		view.refresh();
		assertEquals(7, view.getId());
		assertEquals(View.GONE, view.getVisibility());
		assertEquals("Home", view.button.getText().toString());
		// 0xFFFFFFFF parses to the int -1, which is what sends the active colour back to the red
		// text colour.
		assertEquals(0xFFFF0000, view.button.getTextColors().getColorForState(SELECTED, 0));

		// An icon naming a drawable the app lacks is left out.
		view.loadConfig(new JSONObject("{\"icon\":\"res://nosuch\"}"));
		view.refresh();
		// The icon that could not be found leaves the existing text in place.
		assertEquals("Home", view.button.getText().toString());
	}

	@Test
	public void selectedButtonShowsItsOwnResourceImage() throws Exception {
		ButtonView view = new ButtonView(activity);
		view.loadConfig(new JSONObject("{\"buttonType\":1,\"bgImg\":\"res://play_btn\",\"foreImg\":\"res://pause_btn\"}"));
		view.setSelectedState(true);
		assertEquals(R.drawable.pause_btn, shadowOf(view.getBackground()).getCreatedFromResId());
		view.setSelectedState(false);
		assertEquals(R.drawable.play_btn, shadowOf(view.getBackground()).getCreatedFromResId());
	}

	@Test
	public void styleUpdateWithoutHeightKeepsTheScaledHeight() throws Exception {
		ImageUtil.density = 2;
		try {
			PopupMenuLayout menu = new PopupMenuLayout(activity);
			// At density 2 a height of 100 becomes 200. The next style has no height, and the
			// scaled 200 must survive it, neither reset nor scaled again.
			menu.applyStyle(new JSONObject("{\"row\":1,\"column\":1,\"height\":100}"));
			assertEquals(200, menu.layoutStyle.height);
			menu.applyStyle(new JSONObject("{\"enable\":true}"));
			assertEquals(200, menu.layoutStyle.height);
		} finally {
			// density is a static field, so it is put back to 1 even when an assert fails, keeping
			// later tests at unit scale.
			ImageUtil.density = 1;
		}
	}

	@Test
	public void viewsAddedToTheRightSlotAreShown() {
		View view = new View(activity);
		activity.mainLayout.addToSlot(BrowserLayout.rightTag, -1, view);
		// Being attached to the window proves the view went into the live layout, not just into a
		// detached slot.
		assertTrue(view.isAttachedToWindow());
	}

	@Test
	public void popupMenuFillsRowsByColumnsWithoutPilingUp() throws Exception {
		PopupMenuLayout menu = new PopupMenuLayout(activity);
		menu.applyStyle(new JSONObject("{\"row\":2,\"column\":3,\"height\":100}"));
		menu.parseItems(items(6));
		// parseItems runs twice on purpose: the second six items must replace the first rather
		// than append, leaving 2 rows of 3.
		menu.parseItems(items(6));
		assertEquals(2, menu.menuLayout.getChildCount());
		TableRow second = (TableRow) menu.menuLayout.getChildAt(1);
		assertEquals(3, second.getChildCount());
		// Items fill row by row, so with 3 columns the ids 3, 4 and 5 land in the second row.
		assertEquals(3, second.getChildAt(0).getId());
		assertEquals(5, second.getChildAt(2).getId());
	}

	@Test
	public void popupMenuShowsOnlyWhenEnabledAndTapCloses() throws Exception {
		PopupMenuLayout menu = new PopupMenuLayout(activity);
		menu.applyStyle(new JSONObject("{\"row\":1,\"column\":1,\"height\":100}"));
		menu.parseItems(items(1));
		menu.show();
		// Without enable:true in the style, show does nothing even though items are loaded.
		assertFalse(menu.popupWindow.isShowing());
		menu.applyStyle(new JSONObject("{\"enable\":true}"));
		menu.show();
		assertTrue(menu.popupWindow.isShowing());
		View button = ((TableRow) menu.menuLayout.getChildAt(0)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// A down and up pair 50 ms apart at (1,1) is a tap on the only item, and the tap must
		// dismiss the popup.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(menu.popupWindow.isShowing());
	}

	@Test
	public void footerFindsColumnByPathAndSharedParams() throws Exception {
		FooterPanelAPI footer = activity.uiController.footer_panel;
		// Three columns: one item without href, and two list urls that differ only in cid.
		footer.setAttribute(new JSONObject("{\"column\":3,\"visible\":true}"));
		footer.setContent(new JSONArray().put(new JSONObject("{\"viewId\":0,\"text\":\"no link\"}"))
				.put(new JSONObject().put("viewId", 1).put("href", LIST + "?cid=1"))
				.put(new JSONObject().put("viewId", 2).put("href", LIST + "?cid=2")));
		// A url matches on path and on the parameters it shares with an item's href. cid=2 finds
		// column 2 despite the extra page=3; cid=9 finds none; a different path fails even with
		// cid=1.
		assertEquals(2, footer.hasColumn(LIST + "?cid=2&page=3"));
		assertEquals(-1, footer.hasColumn(LIST + "?cid=9"));
		assertEquals(-1, footer.hasColumn("http://127.0.0.1:18239/other?cid=1"));
	}

	@Test
	public void footerRunsOnlyTheLeaveCallbackOfTheTabLeft() throws Exception {
		WebView page = activity.rootLayout.webView.getRefreshableView();
		FooterLayout footer = new FooterLayout(activity);
		footer.applyStyle(new JSONObject("{\"column\":2}"));
		footer.parseItems(new JSONArray().put(new JSONObject("{\"viewId\":0,\"text\":\"Home\",\"onLeaveCallback\":\"javascript:leftHome()\"}"))
				.put(new JSONObject("{\"viewId\":1,\"text\":\"News\"}")));
		// Selecting Home and then News leaves Home, so Home's onLeaveCallback is loaded into the
		// page.
		footer.selectionListener.onIndex(0);
		footer.selectionListener.onIndex(1);
		assertEquals("javascript:leftHome()", shadowOf(page).getLastLoadedUrl());
		// Loading LIST here marks the page, so the next check shows whether anything else was
		// loaded afterwards.
		page.loadUrl(LIST);
		// back to Home: only News is left, and it has no leave callback
		footer.selectionListener.onIndex(0);
		assertEquals(LIST, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void barsGivenContentBeforeAttributesAreStillPutUp() throws Exception {
		// Each panel is removed first and then given its content before the attributes that make
		// it visible; all three must still show both labels.
		activity.uiController.footer_panel.removeUIModule();
		activity.uiController.footer_panel.setContent(items(2));
		activity.uiController.footer_panel.setAttribute(new JSONObject("{\"visible\":true}"));
		activity.uiController.share_panel.removeUIModule();
		activity.uiController.share_panel.setContent(items(2));
		activity.uiController.share_panel.setAttribute(new JSONObject("{\"visible\":true}"));
		activity.uiController.header_panel.removeUIModule();
		activity.uiController.header_panel.setContent(items(2));
		activity.uiController.header_panel.setAttribute(new JSONObject("{\"visible\":true}"));
		assertEquals("[m0, m1]", AppHost.labels(activity.findViewById(R.id.footer_main)).toString());
		assertEquals("[m0, m1]", AppHost.labels(activity.findViewById(R.id.share)).toString());
		// The header is checked through mainLayout.topLayout rather than an id lookup.
		assertEquals("[m0, m1]", AppHost.labels(activity.mainLayout.topLayout).toString());
	}

	/**
	 * Builds count visible items labelled m0, m1 and so on, each with a viewId equal to its index.
	 */
	private static JSONArray items(int count) throws Exception {
		JSONArray items = new JSONArray();
		for (int i = 0; i < count; i++) {
			items.put(new JSONObject().put("viewId", i).put("text", "m" + i).put("visible", true));
		}
		return items;
	}
}
