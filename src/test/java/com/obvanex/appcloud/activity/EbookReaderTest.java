/*
 * Robolectric tests that drive the e-book reader end to end. Each test starts an AppHost, calls
 * the page's ebook JavaScript interface to start EbookReaderActivity, then turns pages by
 * dispatching touch events to the reader's page widget. They check that the book is saved under
 * EBookStorage and fetched only once, that the reading position survives reopening, and that the
 * end panel after the last page routes its buttons correctly. They also check that a failed fetch
 * shows a toast and closes the reader.
 */
package com.obvanex.appcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.core.appui.api.EBook_API;
import com.obvanex.appcloud.download.EBookStorage;
import com.obvanex.appmill_s239.AppHost;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** ebook.read from the page opens the reader on a book served by the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class EbookReaderTest {
	/**
	 * The saved copy is located by passing this URL through AppConstants.toFileName.
	 */
	private static final String BOOK = "http://127.0.0.1:18239/books/harbour-tales.txt";
	private static final String LINK = "http://127.0.0.1:18239/news?appid=239";
	private static final String DOWNLOAD = "http://127.0.0.1:18239/app-download";
	private AppHost host;
	private AppMain app;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		app = host.launch();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The page calls ebook.read; the host starts the activity the app asked for. */
	private ActivityController<EbookReaderActivity> read(String url, int footer) {
		// The interface registered under the name ebook on the main page's web view, as a page
		// script would see it.
		EBook_API ebook = (EBook_API) shadowOf(app.rootLayout.webView.getRefreshableView()).getJavascriptInterface("ebook");
		// show_footer_page comes from the footer argument; 1 enables the end panel. Both buttons
		// carry show 1.
		ebook.read("{\"bookUrl\":\"" + url + "\",\"bookTitle\":\"Harbour Tales\",\"bookoptions\":{\"show_footer_page\":" + footer
				+ ",\"client_download_button\":{\"href\":\"" + DOWNLOAD + "\",\"text\":\"Get the app\",\"show\":1}"
				+ ",\"book_link_button\":{\"href\":\"" + LINK + "\",\"text\":\"More news\",\"show\":1}}}");
		// The started intent is only recorded, so the reader is built from it explicitly below.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(EbookReaderActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<EbookReaderActivity> reader = Robolectric.buildActivity(EbookReaderActivity.class, intent).setup();
		// Gives the download and the first layout time to finish.
		host.settle(1500);
		return reader;
	}

	/** A finger on the page: a tap at x, or a swipe from x to toX. */
	private static void touch(EbookReaderActivity reader, float x, float toX) {
		long t = SystemClock.uptimeMillis();
		View page = reader.pageWidget;
		// y is fixed at 200 and only x matters; when toX equals x, no MOVE is sent, which makes it
		// a tap.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
		// One MOVE at the midpoint is enough for the widget to record a drag.
		if (toX != x) page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x + toX) / 2, 200, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	/** Right-side taps up to the last page; answers how many pages were turned. */
	private static int toLastPage(EbookReaderActivity reader) {
		int turns = 0;
		// Capped at 10 taps so the loop ends even if the last page is never flagged.
		for (; turns < 10 && !reader.pageBuffer.isLastPage(); turns++) touch(reader, reader.pageWidget.getWidth() * 0.8f, reader.pageWidget.getWidth() * 0.8f);
		// Minus one because the tap that raises isLastPage turns no page; nextPage only sets the
		// flag when already at the end.
		return turns - 1;
	}

	@Test
	public void bookIsDownloadedOncePagedByTouchAndReopensWhereItWasLeft() throws Exception {
		ActivityController<EbookReaderActivity> controller = read(BOOK, 1);
		EbookReaderActivity reader = controller.get();
		File saved = new File(EBookStorage.getDirPath(), AppConstants.toFileName(BOOK) + ".txt");
		assertTrue(Files.readString(saved.toPath()).startsWith("Chapter 1"));
		assertNull(reader.progressDialog);
		assertTrue(reader.pageBuffer.isLoaded());
		// A book opened for the first time starts at character 0.
		assertEquals(0, reader.pageBuffer.getBufBegin());
		float width = reader.pageWidget.getWidth();
		touch(reader, width * 0.8f, width * 0.8f);
		int second = reader.pageBuffer.getBufBegin();
		touch(reader, width * 0.8f, width * 0.8f);
		// Two forward taps: page 2 starts after 0 and page 3 after page 2.
		assertTrue(reader.pageBuffer.getBufBegin() > second && second > 0);
		touch(reader, width * 0.2f, width * 0.2f);
		// A left-half tap goes back to exactly where page 2 began.
		assertEquals(second, reader.pageBuffer.getBufBegin());
		// The position must be stored by the time the activity is destroyed, as the reopened
		// reader shows.
		controller.pause().stop().destroy();

		reader = read(BOOK, 1).get();
		assertEquals(second, reader.pageBuffer.getBufBegin());
		// Only one request across both opens, so the second open reads the saved copy.
		assertEquals(1, Collections.frequency(host.server.requests, "/books/harbour-tales.txt"));
		// Reopened on page 2, the book has pages 3 and 4 left.
		assertEquals("pages 3 and 4 follow", 2, toLastPage(reader));
		// The end panel stays hidden until the swipe past the last page.
		assertEquals(View.GONE, reader.nextPanel.getVisibility());
		// after the last page a left swipe opens the end panel
		touch(reader, width * 0.9f, width * 0.1f);
		assertEquals(View.VISIBLE, reader.nextPanel.getVisibility());
		assertEquals(View.GONE, reader.pageWidget.getVisibility());
		assertEquals("Harbour Tales", ((TextView) reader.findViewById(R.id.book_name)).getText().toString());
		// The clock reads as 24-hour HH:mm.
		assertTrue(((TextView) reader.findViewById(R.id.current_time)).getText().toString().matches("([01]\\d|2[0-3]):[0-5]\\d"));
		assertEquals("More news", ((TextView) reader.findViewById(R.id.read_skip)).getText().toString());
		reader.findViewById(R.id.read_skip).performClick();
		Intent link = shadowOf(reader).getNextStartedActivity();
		assertEquals(AppcloudActivity.class.getName(), link.getComponent().getClassName());
		// The link button opens an AppcloudActivity with the href as its launch token.
		assertEquals(LINK, link.getStringExtra(AppConstants.LAUNCH_TOKEN));
		reader.findViewById(R.id.read_download).performClick();
		Intent download = shadowOf(reader).getNextStartedActivity();
		// The download button hands its href to the system as an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(DOWNLOAD, download.getDataString());
		reader.findViewById(R.id.read_back).performClick();
		// The back button finishes the reader.
		assertTrue(reader.isFinishing());
	}

	@Test
	public void aBookThatCannotBeFetchedShowsTheErrorAndCloses() {
		EbookReaderActivity reader = read("http://127.0.0.1:18239/books/no-such-book.txt", 1).get();
		// Exactly one attempt is made for a missing book, with no retry.
		assertEquals(1, Collections.frequency(host.server.requests, "/books/no-such-book.txt"));
		assertNull(reader.progressDialog);
		// After the failure, no progress dialog remains and the reader is finishing.
		assertTrue(reader.isFinishing());
		assertEquals("电子书下载失败，请稍后重试!", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	@Test
	public void firstPageStaysOnABackTouchAndWithoutEndPageTheLastPageStays() {
		// Footer 0 disables the end panel.
		EbookReaderActivity reader = read(BOOK, 0).get();
		float width = reader.pageWidget.getWidth();
		touch(reader, width * 0.2f, width * 0.2f);
		// A back tap on the first page sets firstPage and leaves the position at 0.
		assertTrue(reader.pageBuffer.isFirstPage());
		assertEquals(0, reader.pageBuffer.getBufBegin());
		// From page 1, three turns reach page 4.
		assertEquals("pages 2 to 4", 3, toLastPage(reader));
		int last = reader.pageBuffer.getBufBegin();
		// A left swipe on the last page with no end panel neither moves the position nor hides the
		// page widget.
		touch(reader, width * 0.9f, width * 0.1f);
		assertEquals(last, reader.pageBuffer.getBufBegin());
		assertEquals(View.GONE, reader.nextPanel.getVisibility());
		assertEquals(View.VISIBLE, reader.pageWidget.getVisibility());
	}
}
