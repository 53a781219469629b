/*
 * Tests the gallery module in its three styles: a grid (style 1), a picture gallery with nav dots,
 * zoom and auto-play (style 2), and a cover flow with album names (style 3). Each test calls
 * setStyle with a two-picture content list and reads the views that result. The pictures are told
 * apart by tone, which reads the colour of the top-left pixel. Clicks are checked through the
 * intents the app starts or the javascript: URLs it loads into the page's WebView. play runs the
 * main looper against the wall clock, so timed scrolls and auto-play advance at their real pace.
 */
package com.obvanex.appcloud.core.appui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.core.appui.api.Gallery_API;
import com.obvanex.appcloud.core.appui.clazz.PictureGallery;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.HostMediaStore;
import com.obvanex.appmill_s239.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A page shows pictures of the stand-in backend through gallery.setStyle in each style GalleryManager offers. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * Shared base of both picture URLs; url and small_photo name the same file, so every view
	 * shows the same image for a picture.
	 */
	static final String P = "http://127.0.0.1:18239/photos/";
	/**
	 * A JSON fragment, the content key and its array, to be spliced into a style object. Tests
	 * edit it with replace to give the second picture an href or a target; infos is what
	 * getPictures hands back for the picture shown.
	 */
	static final String PICTURES = "\"content\":["
			+ "{\"url\":\"" + P + "dawn.jpg\",\"small_photo\":\"" + P + "dawn.jpg\",\"albumName\":\"Dawn\",\"infos\":{\"cid\":\"7\",\"desc\":\"red\"}},"
			+ "{\"url\":\"" + P + "sea.jpg\",\"small_photo\":\"" + P + "sea.jpg\",\"albumName\":\"Sea\",\"infos\":{\"cid\":\"8\",\"desc\":\"blue\"}}]";
	AppHost host;
	AppMain app;
	Gallery_API gallery;

	@Before
	public void setUp() throws Exception {
		// Robolectric's AbsSpinner otherwise reports a selection at once, with no view, where Android lays out first
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		host = AppHost.start();
		app = host.launch();
		// The module is taken from the WebView's JavaScript interfaces, the same object a page
		// calls.
		gallery = (Gallery_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("gallery");
	}

	@After
	public void tearDown() {
		// A test that never sets a style, or that removes the module, can leave no manager, hence
		// the null check before stopping.
		if (gallery.mGalleryManager != null) {
			gallery.mGalleryManager.stopGallery();
		}
		host.stop();
	}

	@Test
	public void gridShowsPicturesAndClickOpensDetailWherePictureIsSaved() {
		gallery.setStyle("{\"style\":1,\"visible\":true,\"column\":2," + PICTURES + "}");
		// 1500 ms gives both pictures time to load before their tones are read.
		host.settle(1500);
		GridView grid = gallery.mGalleryManager.gridView;
		assertEquals("red", tone((ImageView) grid.getChildAt(0).findViewById(R.id.imageview)));
		assertEquals("blue", tone((ImageView) grid.getChildAt(1).findViewById(R.id.imageview)));

		// viewSinglePic starts the detail activity with the picture's index as an extra.
		gallery.viewSinglePic(0);
		host.settle(200);
		assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra(AppConstants.VIEW_PIC_INDEX, -1));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals("http://127.0.0.1:18239/index?appid=239&singlepic=1", detail.getStringExtra(AppConstants.LAUNCH_TOKEN));
		// Builds the detail activity from the captured intent, as the system would have started
		// it.
		AppcloudActivity page = Robolectric.buildActivity(AppcloudActivity.class, detail).setup().get();
		host.settle(500);
		Gallery_API single = page.uiController.gallery;
		single.setStyle("{\"style\":1,\"visible\":true," + PICTURES + "}");
		host.settle(1500);
		PictureGallery album = single.mGalleryManager.pictureGallery;
		// Opened from a click on item 1, the detail page shows the second of two pictures, hence
		// 2/2 and the blue picture.
		assertEquals("2/2", album.getViewPicTitle());
		assertEquals("blue", tone((ImageView) album.getSelectedView().findViewById(R.id.imageview)));

		// The media store is installed before save, so the written file is recorded in
		// media.files.
		HostMediaStore media = HostMediaStore.install();
		single.save();
		// The toast text is the app's own message, compared as it stands.
		assertEquals("已保存至相册.", ShadowToast.getTextOfLatestToast());
		Bitmap saved = BitmapFactory.decodeFile(media.files.get(0).getPath());
		assertEquals(64, saved.getWidth());
		assertEquals("blue", tone(saved));
	}

	@Test
	public void callsWithoutAGalleryAnswerEmpty() {
		// Once the module is removed, every call answers empty or false instead of throwing.
		gallery.removeUIModule();
		assertEquals("", gallery.getPictures("{\"onSuccess\":\"app.pictures\"}"));
		gallery.preview();
		gallery.pausePreview();
		assertFalse(gallery.isPlaying());
	}

	@Test
	public void gridItemWithLinkCallsPageFunctionWithItsPosition() {
		// The second picture loses its albumName and gets an href. A click on it calls that
		// function with the item's position, so showPicture(9) is called as showPicture(1).
		gallery.setStyle("{\"style\":1,\"visible\":true," + PICTURES.replace("\"albumName\":\"Sea\"", "\"href\":\"showPicture(9)\"") + "}");
		host.settle(1500);
		GridView grid = gallery.mGalleryManager.gridView;
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		host.settle(200);
		assertEquals("javascript:showPicture(1)", shadowOf(app.rootLayout.webView.getRefreshableView()).getLastLoadedUrl());
	}

	@Test
	public void pictureGalleryShowsDotsZoomsAndReportsInfos() {
		// autoPlayPeriod 0 keeps the gallery still for the zoom. visibleNav adds one dot per
		// picture into gallery_lin, so two pictures give two children.
		gallery.setStyle("{\"style\":2,\"visible\":true,\"visibleNav\":true,\"enableMultiTouch\":true,\"autoPlayPeriod\":0," + PICTURES + "}");
		host.settle(1500);
		PictureGallery album = gallery.mGalleryManager.pictureGallery;
		ImageView shown = album.getSelectedView().findViewById(R.id.imageview);
		assertEquals("red", tone(shown));
		assertEquals(2, ((ViewGroup) app.mainLayout.overlay.findViewById(R.id.gallery_lin)).getChildCount());

		// getPictures both returns the shown picture's infos and passes them to the named page
		// function.
		assertEquals("{\"cid\":\"7\",\"desc\":\"red\"}", gallery.getPictures("{\"onSuccess\":\"gotInfos\"}"));
		host.settle(200);
		assertEquals("javascript:gotInfos({\"cid\":\"7\",\"desc\":\"red\"})", shadowOf(app.rootLayout.webView.getRefreshableView()).getLastLoadedUrl());

		// The first finger goes down at x 100 and a second at x 200, the pointer index shifted
		// into the action; both move apart to 50 and 250. The span grows from 100 to 200, so the
		// zoom view is twice the picture's width.
		touch(album, MotionEvent.ACTION_DOWN, 100);
		touch(album, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
		host.settle(100);
		touch(album, MotionEvent.ACTION_MOVE, 50, 250);
		host.settle(100);
		View zoom = album.mPhotoZoom.touchView;
		assertEquals(View.VISIBLE, zoom.getVisibility());
		assertEquals(2 * shown.getWidth(), zoom.getWidth());
		// one finger lifts, the other drags on: the picture follows that finger from where it is
		int left = zoom.getLeft();
		touch(album, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 250);
		// The remaining finger moves from 50 to 60, so the picture's left edge shifts by the same
		// 10.
		touch(album, MotionEvent.ACTION_MOVE, 60);
		assertEquals(left + 10, zoom.getLeft());
	}

	@Test
	public void autoPlayTurnsToNextPictureUntilPaused() throws Exception {
		// Auto-play turns every 1500 ms. play runs the looper itself, so no settle is needed, and
		// it stops early once the second picture is selected.
		gallery.setStyle("{\"style\":2,\"visible\":true,\"autoPlayPeriod\":1500," + PICTURES + "}");
		final PictureGallery album = gallery.mGalleryManager.pictureGallery;
		assertTrue(gallery.isPlaying());
		play(8000, () -> album.getSelectedItemPosition() == 1);
		assertEquals(1, album.getSelectedItemPosition());
		gallery.pausePreview();
		assertFalse(gallery.isPlaying());
		// 3500 ms is more than two periods; with auto-play paused the selection stays on the
		// second picture.
		play(3500, () -> false);
		assertEquals(1, album.getSelectedItemPosition());
		gallery.preview();
		assertTrue(gallery.isPlaying());
	}

	@Test
	public void coverFlowShowsReflectionsAndClickOnSelectedAlbumOpensItsLink() {
		String news = "http://127.0.0.1:18239/news?appid=239";
		// The second picture gets an href and target _self, so a click on it loads the link into
		// the page's own WebView.
		gallery.setStyle("{\"style\":3,\"visible\":true," + PICTURES.replace("\"albumName\":\"Sea\"", "\"albumName\":\"Sea\",\"href\":\"" + news + "\",\"target\":\"_self\"") + "}");
		host.settle(1500);
		android.widget.Gallery cover = gallery.mGalleryManager.coverFlowGallery;
		assertEquals("red", tone((ImageView) cover.getChildAt(0)));
		assertEquals("blue", tone((ImageView) cover.getChildAt(1)));
		assertEquals("Dawn", gallery.mGalleryManager.coverFlowGallery.mAlbumName.getText().toString());

		// Selecting the second item updates the album-name label to its name.
		cover.setSelection(1);
		host.settle(500);
		assertEquals("Sea", gallery.mGalleryManager.coverFlowGallery.mAlbumName.getText().toString());
		cover.performItemClick(cover.getSelectedView(), 1, 1);
		host.settle(500);
		assertEquals(news, shadowOf(app.rootLayout.webView.getRefreshableView()).getLastLoadedUrl());
	}

	/** Runs the main looper with its clock kept to the real one, so that the gallery's scrolls take their time as on a device. */
	static void play(long millis, BooleanSupplier done) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The loop ends at the deadline or as soon as done holds; done is checked before each
		// step, so it returns at once if done already holds.
		long last = System.currentTimeMillis();
		for (long end = last + millis; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
			// When no task is due, a 5 ms sleep lets the wall clock move instead of spinning.
			if (looper.isIdle()) {
				Thread.sleep(5);
			} else {
				looper.runOneTask();
			}
			long now = System.currentTimeMillis();
			// Moves Robolectric's clock by the real time that passed, so SystemClock keeps pace
			// with the wall clock and delayed tasks fall due.
			ShadowSystemClock.advanceBy(Duration.ofMillis(now - last));
			last = now;
		}
	}

	static String tone(ImageView view) {
		// Expects a BitmapDrawable; any other drawable throws ClassCastException.
		return tone(((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	/** The colour at the top left corner of the pictures made for the tests: dawn.jpg is red there, sea.jpg blue. */
	static String tone(Bitmap bitmap) {
		int pixel = bitmap.getPixel(0, 0);
		// Red needs red above 0xc0 and blue below 0x40, and blue the reverse; any other colour
		// comes back as its hex value, so a failing assertion shows the actual pixel.
		return Color.red(pixel) > 0xc0 && Color.blue(pixel) < 0x40 ? "red" : Color.blue(pixel) > 0xc0 && Color.red(pixel) < 0x40 ? "blue" : Integer.toHexString(pixel);
	}

	static void touch(View view, int action, float... xs) {
		// One pointer per x value, with ids 0, 1 and so on, all at y 150.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 150;
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and meta state, button state, device, edge flags,
		// source and flags are all 0, with precision 1.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
