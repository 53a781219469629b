/*
 * Writes LRC text into the player directory, under the file name derived from the song's download
 * url, so LyricView.setSong finds it as a cached lyric. It then checks the lines held by the
 * static LyricView.lyricParser. Each line prints as {start(text)end} in milliseconds: a line ends
 * 1 ms before the next start, the last runs to Integer.MAX_VALUE, and the song title fills the
 * span before the first timed line.
 */
package com.obvanex.appcloud.core.appui.clazz.lyric;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.StoragePaths;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LyricParserTest {
	private final Song song = new Song("1", "Title", null, "a", null, null, "http://127.0.0.1:18239/lrc/1.lrc", null, null, null, null, null, null);
	private LyricView view;

	/** The lyric view shows the song, its lyric file already cached, as the player page does. */
	private void show(String lrc) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The file name must be AppConstants.toFileName of the song's download url, or setSong
		// would not find this text as the cached lyric.
		Files.write(new File(StoragePaths.getSubDir(context, StoragePaths.PLAYER_DIR), AppConstants.toFileName(song.getDownloadUrl())).toPath(), lrc.getBytes("UTF-8"));
		view = new LyricView(context);
		view.setSong(song);
	}

	@Test
	public void timesAndTagsGiveSortedLinesUpToTheNextStart() throws Exception {
		show("[ti:Song]\n[00:12]first\n[00:15.50][01:02.05]chorus\n[00:20]mid\n[00:75]bad second\n");
		// [00:15.50] gives 15500 and [01:02.05] gives 62050, so chorus appears twice and mid ends
		// at 62049. [00:75] has 75 seconds and yields no line, and the ti tag makes no line of its
		// own.
		assertEquals("[{0(Title)11999}, {12000(first)15499}, {15500(chorus)19999}, {20000(mid)62049}, {62050(chorus)"
				+ Integer.MAX_VALUE + "}]", LyricView.lyricParser.lines.toString());
		// the last line stays current long after it starts
		view.getDuration(10 * 60 * 1000);
		// 600000 ms is past the last start, 62050, and below MAX_VALUE, so the current index is 4.
		assertEquals(4, view.currentIndex);
	}

	@Test
	public void longTextBetweenTagsIsSplitAndNoTextGivesThePlaceholder() throws Exception {
		show("[00:01]0123456789ABCDEFGH[00:09]end");
		// The 18-character text is cut after 14 characters. The remaining EFGH gets the next
		// second, 2000, and runs to 8999, just before the end tag at 9000.
		assertEquals("[{0(Title)999}, {1000(0123456789ABCD)1999}, {2000(EFGH)8999}, {9000(end)" + Integer.MAX_VALUE + "}]",
				LyricView.lyricParser.lines.toString());
		show("");
		// An empty file yields one placeholder line spanning the whole int range, with no title
		// line.
		assertEquals("[{" + Integer.MIN_VALUE + "(无歌词)" + Integer.MAX_VALUE + "}]", LyricView.lyricParser.lines.toString());
	}

	@Test
	public void offsetTagIsKeptInTheSongAndReadOnce() throws Exception {
		show("[offset:500]\n[offset:900]\n[00:01]x");
		// Only the first offset tag, 500, becomes the song's position; the second is ignored, and
		// neither tag makes a lyric line.
		assertEquals(500, song.getPosition());
		assertEquals("[{0(Title)999}, {1000(x)" + Integer.MAX_VALUE + "}]", LyricView.lyricParser.lines.toString());
	}
}
