/*
 * Drives the page's util interface to open the picture viewer on three kinds of source: a picture
 * served over HTTP, a base64 data URL built from a PNG on disk, and a media-store content URI. It
 * then checks the bitmap each viewer shows. The helper shown turns each page call into a started
 * intent, builds the viewer from that intent, runs the host for a second so the picture can load,
 * and reads the bitmap back. All three calls share one launched app, and the host is stopped in
 * finally even when an assertion fails.
 */
package com.obvanex.appcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obvanex.appcloud.core.appui.api.Util_API;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** util.pictureViewer({url}) opens PictureViewerActivity on a picture of the backend, a data url or a media-store item. */
@RunWith(RobolectricTestRunner.class)
public class PictureViewerTest {
	@Test
	public void viewerShowsPictureFromUrlDataUrlAndMediaStore() throws Exception {
		AppHost host = AppHost.start();
		try {
			AppMain app = host.launch();
			// The page's util object is fetched from the web view's registered JavaScript
			// interfaces, so calls on it take the same path a page script would.
			Util_API util = (Util_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("util");
			int sea = shown(host, app, util, "http://127.0.0.1:18239/photos/sea.jpg").getPixel(0, 0);
			// Checks only the top-left pixel and accepts a range, so the served JPEG counts as
			// mostly blue even though lossy decoding does not give exact channel values.
			assertTrue(Color.blue(sea) > 0xc0 && Color.red(sea) < 0x40);
			// The data URL carries the same bytes as the served PNG file, so its width and first
			// pixel can be compared exactly.
			byte[] png = Files.readAllBytes(new File("stubs/standin/site/photos/hill.png").toPath());
			Bitmap data = shown(host, app, util, "data:image/png;base64," + Base64.getEncoder().encodeToString(png));
			assertEquals(48, data.getWidth());
			// PNG is lossless, so the decoded pixel must match this opaque ARGB value exactly.
			assertEquals(0xff008000, data.getPixel(0, 0));
			// Robolectric's media store answers every item with a blank picture of its own
			assertNotNull(shown(host, app, util, "content://media/external/images/media/12"));
		} finally {
			host.stop();
		}
	}

	static Bitmap shown(AppHost host, AppMain app, Util_API util, String url) {
		// The argument is the JSON object the page would pass; the url is spliced in unescaped, so
		// it must not contain quotes.
		util.pictureViewer("{\"url\":\"" + url + "\"}");
		// Opening the viewer only records a started activity; nothing runs until the activity is
		// built from that intent.
		Intent intent = shadowOf(app).getNextStartedActivity();
		PictureViewerActivity viewer = Robolectric.buildActivity(PictureViewerActivity.class, intent).setup().get();
		// Gives the viewer up to a second of app time to fetch and decode the picture before the
		// image view is read.
		host.settle(1000);
		ImageView image = viewer.findViewById(R.id.image);
		// Fails with a ClassCastException or NullPointerException if the view holds no bitmap
		// drawable yet, which makes a load that is too slow visible.
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}
}
