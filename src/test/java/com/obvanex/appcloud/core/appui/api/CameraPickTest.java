/*
 * Checks camera.getPicture for both sources. The test catches the intent the app starts, plays the
 * camera or library app by writing or serving a picture, and sends a result back to the activity.
 * It then reads the JSON the app passed to the page's onSuccess or onFail function from the last
 * javascript: URL. Camera photos pass through HostMediaStore, where the output file lives; library
 * picks come through a content URI whose stream the test supplies.
 */
package com.obvanex.appcloud.core.appui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.HostMediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** camera.getPicture starts the camera or the photo library; the test plays that app and its answer reaches the page. */
@RunWith(RobolectricTestRunner.class)
public class CameraPickTest {
	/**
	 * A path relative to the directory the tests run in; its top-left pixel is blue.
	 */
	static final File SEA = new File("stubs/standin/site/photos/sea.jpg");
	AppHost host;
	AppMain app;
	Camera_API camera;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		app = host.launch();
		camera = (Camera_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("camera");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void photoOfCameraReachesPageScaledWithFileUriAndDataUrl() throws Exception {
		// The media store is installed before getPicture, so the output URI the app hands the
		// camera maps to a file.
		HostMediaStore media = HostMediaStore.install();
		camera.getPicture("{\"sourceType\":\"CAMERA\",\"destinationType\":\"FILE_URI\",\"targetWidth\":40,\"targetHeight\":30,\"onSuccess\":\"shot\",\"onFail\":\"failed\"}");
		Intent capture = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// the camera writes its photo where it was asked to
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(SEA.toPath(), media.file(output).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The camera answers with no data intent; the photo is only at the output URI.
		shadowOf(app).receiveResult(capture, Activity.RESULT_OK, null);
		host.settle(300);
		JSONObject result = answer("shot");
		// Robolectric reads every photo of the media store as a blank 100x100 one, scaled here into 40x30
		Bitmap sent = decode(result.getString("dataurl"));
		// The 100x100 photo keeps its aspect inside 40x30: the scale is the smaller of 0.4 and
		// 0.3, giving 30x30.
		assertEquals(30, sent.getWidth());
		assertEquals(30, sent.getHeight());
		File stored = media.file(Uri.parse(result.getString("fileuri")));
		// The stored file at fileuri is the scaled one as well, 30 pixels wide.
		assertEquals(30, BitmapFactory.decodeFile(stored.getPath()).getWidth());
	}

	@Test
	public void pickFromLibraryReachesPageScaledAndCancelledPickFails() throws Exception {
		String pick = "{\"sourceType\":\"PHOTOLIBRARY\",\"targetWidth\":32,\"targetHeight\":32,\"onSuccess\":\"picked\",\"onFail\":\"failed\"}";
		camera.getPicture(pick);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// The library pick goes through a chooser wrapping a GET_CONTENT intent.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// the library hands back one of its pictures
		Uri item = Uri.parse("content://media/external/images/media/7");
		// When the app opens the returned URI, the content resolver serves the bytes of sea.jpg.
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(item, () -> {
			try {
				return new FileInputStream(SEA);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		shadowOf(app).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(item));
		host.settle(300);
		JSONObject result = answer("picked");
		assertEquals(item.toString(), result.getString("fileuri"));
		Bitmap sent = decode(result.getString("dataurl"));
		assertEquals(32, sent.getWidth());
		// Fitting 32x32 while keeping the picture's aspect gives 32x24, so the picture is a third
		// wider than tall.
		assertEquals(24, sent.getHeight());
		assertTrue(Color.blue(sent.getPixel(0, 0)) > 0xc0 && Color.red(sent.getPixel(0, 0)) < 0x40);

		camera.getPicture(pick);
		// A cancel with no data reaches the page's onFail function with a message.
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		host.settle(300);
		assertEquals("Selection cancelled.", answer("failed").getString("message"));
	}

	/** The argument of the last call the app made to the page's function. */
	JSONObject answer(String function) throws Exception {
		String url = shadowOf(app.rootLayout.webView.getRefreshableView()).getLastLoadedUrl();
		String prefix = "javascript:" + function + "(";
		// On a mismatch the assertion message shows the whole URL.
		assertTrue(url, url.startsWith(prefix));
		// The argument is everything between the opening bracket after the function name and the
		// final character.
		return new JSONObject(url.substring(prefix.length(), url.length() - 1));
	}

	static Bitmap decode(String base64) {
		// dataurl must hold bare base64 with no data: prefix; a prefix would make the decoder
		// throw.
		byte[] jpeg = Base64.getDecoder().decode(base64);
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}
}
