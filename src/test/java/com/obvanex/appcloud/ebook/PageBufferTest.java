/*
 * Checks PageBuffer's paging over a 51-line UTF-8 file drawn on a 240x320 canvas. Turning forward
 * must reach the last page with strictly rising start offsets, and turning back must land on the
 * same offsets. A buffer reopened at a saved offset must continue over the same breaks.
 */
package com.obvanex.appcloud.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageBufferTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888));
	private String text;

	/** Fifty short lines and an empty one: several pages of 16 lines at this size. */
	private String book() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 50; i++) sb.append(i == 25 ? "\r\n" : "").append("line ").append(i).append("\r\n");
		File file = folder.newFile("book.txt");
		Files.write(file.toPath(), sb.toString().getBytes("UTF-8"));
		// text keeps the LF-only form. Its length is used only as a bound on offsets: below it for
		// the last page, and one past it for the reopen case.
		text = sb.toString().replace("\r\n", "\n");
		return file.getPath();
	}

	/** Opens the book at a saved position as the reader does. */
	private PageBuffer open(String path, int begin) throws Exception {
		PageBuffer buffer = new PageBuffer(240, 320);
		// Begin and end are both set to the saved offset before openBook, so the first drawPage
		// lays out the page from there.
		buffer.setBufBegin(begin);
		buffer.setBufEnd(begin);
		buffer.openBook(path, "Book");
		buffer.drawPage(canvas);
		return buffer;
	}

	@Test
	public void pagesTurnForwardToTheEndAndBackOverTheSameBreaks() throws Exception {
		PageBuffer buffer = open(book(), 0);
		List<Integer> begins = new ArrayList<Integer>();
		begins.add(buffer.getBufBegin());
		while (true) {
			// isLastPage turns true only when nextPage is called on the last page, and that call
			// leaves the start unchanged (as asserted below). So begins ends up holding all four
			// page starts.
			buffer.nextPage();
			if (buffer.isLastPage()) break;
			assertTrue(buffer.getBufBegin() > begins.get(begins.size() - 1));
			begins.add(buffer.getBufBegin());
		}
		assertEquals(4, begins.size());
		assertTrue(buffer.getBufBegin() < text.length());
		assertEquals(begins.get(begins.size() - 1).intValue(), buffer.getBufBegin());
		for (int i = begins.size() - 2; i >= 0; i--) {
			// From the last page, each prePage lands on the recorded starts in reverse.
			// isFirstPage stays false even on arriving at offset 0.
			buffer.prePage();
			assertFalse(buffer.isFirstPage());
			assertEquals(begins.get(i).intValue(), buffer.getBufBegin());
		}
		// A prePage on the first page keeps offset 0 and only then sets isFirstPage. The nextPage
		// that follows must go to the second page's start.
		buffer.prePage();
		assertTrue(buffer.isFirstPage());
		assertEquals(0, buffer.getBufBegin());
		buffer.nextPage();
		assertEquals(begins.get(1).intValue(), buffer.getBufBegin());
	}

	@Test
	public void savedPositionReopensThatPage() throws Exception {
		String path = book();
		PageBuffer buffer = open(path, 0);
		buffer.nextPage();
		buffer.nextPage();
		int saved = buffer.getBufBegin();
		buffer.nextPage();
		int following = buffer.getBufBegin();
		// saved is the third page's start. Turning once from a fresh buffer opened there must
		// reach the same fourth start, so the breaks don't depend on where reading began.
		PageBuffer reopened = open(path, saved);
		assertEquals(saved, reopened.getBufBegin());
		reopened.nextPage();
		assertEquals(following, reopened.getBufBegin());
		// a position past the end of the text starts the book again
		assertEquals(0, open(path, text.length() + 1).getBufBegin());
	}
}
