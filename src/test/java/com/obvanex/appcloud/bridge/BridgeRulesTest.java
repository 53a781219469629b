/*
 * Checks four small rules under Robolectric: colour strings parsed by AppConstants.parseColor, the
 * shared UiAttriStore keyed through AppConstants.getDomain, FileSaver round trips of text and
 * serialized objects, and ImageResizer's sampling when only a height is asked for. Each test
 * stands alone and writes files only under its own temporary folder.
 */
package com.obvanex.appcloud.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.obvanex.appcloud.core.appui.beans.KeyValuePair;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Colour parsing, the node cache key and saved files, which the layout and loaders rest on. */
@RunWith(RobolectricTestRunner.class)
public class BridgeRulesTest {
	/**
	 * JUnit gives each test a fresh root and deletes it afterwards, so the file and image tests
	 * never see each other's files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parseColorTakesHexFormsAndGivesMinusTwoForInvalid() {
		// Both the "0x" and the "#" prefix are accepted, and an eight-digit value keeps its own
		// alpha, 0x80 here.
		assertEquals(0x80FF0000, AppConstants.parseColor("0x80FF0000"));
		// Surrounding spaces are trimmed, and a six-digit value gets full alpha, so #112233
		// becomes 0xFF112233.
		assertEquals(0xFF112233, AppConstants.parseColor(" #112233 "));
		// Anything that cannot be read as hex colour gives -2: too few digits, non-hex digits, a
		// colour name, or nothing at all.
		assertEquals(-2, AppConstants.parseColor("#12"));
		assertEquals(-2, AppConstants.parseColor("0xZZ"));
		assertEquals(-2, AppConstants.parseColor("red"));
		assertEquals(-2, AppConstants.parseColor(""));
	}

	@Test
	public void nodeCacheKeepsDistinctNodesAndReplacesSameUrl() {
		UiAttriStore store = UiAttriStore.getInstance(RuntimeEnvironment.getApplication());
		String a = "http://127.0.0.1:18239/dispatcher?appid=239&node=a";
		String b = "http://127.0.0.1:18239/dispatcher?appid=239&node=b";
		// Items go in under getDomain of the URL but are looked up by the full URL, so getItem
		// must derive the same key; URLs that differ only in the node parameter must stay apart.
		store.putItem(pair(AppConstants.getDomain(a), "A1"));
		store.putItem(pair(AppConstants.getDomain(b), "B"));
		// A second put under a's key replaces A1 and leaves a single entry.
		store.putItem(pair(AppConstants.getDomain(a), "A2"));
		assertEquals("A2", store.getItem(a).getValue());
		assertEquals("B", store.getItem(b).getValue());
		assertNull(store.getItem("http://127.0.0.1:18239/dispatcher?appid=239&node=c"));
	}

	@Test
	public void fileSaverRoundTripsTextAndObjects() {
		// "sub" does not exist yet, so writeFile has to create the directory itself.
		String dir = tmp.getRoot() + "/sub";
		FileSaver.writeFile(dir, "t.txt", "页面 text");
		// The non-ASCII text only survives if writing and reading use the same encoding.
		assertEquals("页面 text", FileSaver.readFile(dir, "t.txt"));
		FileSaver.saveObject(new ArrayList<String>(Arrays.asList("x", "y")), dir, "o.bin");
		assertEquals(Arrays.asList("x", "y"), FileSaver.loadObject(dir, "o.bin"));
		// A missing file reads as null, and a plain text file loaded as an object also gives null
		// rather than an exception.
		assertNull(FileSaver.readFile(dir, "none.txt"));
		assertNull(FileSaver.loadObject(dir, "t.txt"));
	}

	@Test
	public void imageDecodedForAHeightAloneIsSampledByItsHeight() throws Exception {
		File png = tmp.newFile("wide.png");
		ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "png", png);
		// the height asked for is raised to the content height, 480: sample 2
		Bitmap bitmap = ImageResizer.decodeSampledBitmap(png.getPath(), 0, 100);
		// Width 0 puts no limit on width; with the height raised to 480, 1000 / 480 is about 2.08,
		// and sample 2 halves both sides, 2000x1000 to 1000x500.
		assertEquals(1000, bitmap.getWidth());
		assertEquals(500, bitmap.getHeight());
	}

	private static KeyValuePair pair(String key, String value) {
		KeyValuePair pair = new KeyValuePair();
		pair.setKey(key);
		pair.setValue(value);
		return pair;
	}
}
