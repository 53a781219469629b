/*
 * Lays out a plain-text book as screen pages. openBook reads and decodes the whole file. pageDown
 * fills lines forward from bufEnd, and pageUp walks backward from bufBegin to find where the
 * previous page starts. drawPage paints the current lines with the title and a read percentage.
 * nextPage and prePage move the bufBegin/bufEnd window and rebuild lines. A saved position may be
 * set before openBook, which pulls bufEnd back to bufBegin when it lies before it or past the
 * text. The first drawPage after loading then lays out from bufEnd.
 */
package com.obvanex.appcloud.ebook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本电子书分页：打开 txt 文件，按屏幕大小排版，把当前页画到画布上。
 * bufBegin / bufEnd 为当前页在全文中的起止字符位置。
 */
public class PageBuffer {
	public int verticalMargin;
	public int horizontalMargin;
	private int width;
	private int height;
	private String text = "";
	private String title = "";
	private int bufBegin = 0;
	private int bufEnd = 0;
	/**
	 * False until openBook succeeds; until then drawPage paints only the background.
	 */
	private boolean loaded = false;
	private boolean firstPage = false;
	private boolean lastPage = false;
	private boolean footerEnabled = false;
	private Bitmap background;
	/**
	 * Lines of the page on screen; openBook empties the list so the next drawPage lays the page
	 * out again.
	 */
	private List<String> lines = new ArrayList<String>();
	private Paint textPaint;
	private Paint infoPaint;
	private float lineHeight;
	private int lineCount;

	public PageBuffer(int w, int h) {
		width = w;
		height = h;
		// Example: a 720 px wide screen gives 36 px text, 24 px info text and a 30 px horizontal
		// margin.
		float textSize = w / 20f;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.BLACK);
		infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		infoPaint.setTextSize(textSize * 2 / 3);
		infoPaint.setColor(Color.DKGRAY);
		horizontalMargin = w / 24;
		// 上下边距各放一行标题/进度
		verticalMargin = 2 * ((int) (textSize * 2 / 3) + horizontalMargin);
		// With 36 px text each line takes 50.4 px.
		lineHeight = textSize * 1.4f;
		// Example: 720×1280 gives verticalMargin 2×(24+30)=108 and (1280−108)/50.4 = 23 lines. The
		// minimum of one keeps pageDown advancing on tiny screens.
		lineCount = Math.max(1, (int) ((h - verticalMargin) / lineHeight));
	}

	public void setBufBegin(int begin) {
		bufBegin = begin;
	}

	public void setBufEnd(int end) {
		bufEnd = end;
	}

	public int getBufBegin() {
		return bufBegin;
	}

	public void setBackground(Bitmap bitmap) {
		background = bitmap;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** 最后一页底部提示左滑进入尾页 */
	public void enableFooter() {
		footerEnabled = true;
	}

	public boolean isFirstPage() {
		return firstPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	/**
	 * 读入整本书；保存的位置超出全文时从头开始
	 */
	public void openBook(String path, String bookTitle) throws IOException {
		File file = new File(path);
		// The whole file is held in one array sized from its length on disk.
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int off = 0;
			// A single read may return fewer bytes than asked, so it loops until the array is full
			// or the stream ends.
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0)
					break;
				off += n;
			}
		} finally {
			in.close();
		}
		// CRLF is turned into LF so that '\n' alone separates paragraphs for pageDown and pageUp.
		text = decode(data).replace("\r\n", "\n");
		title = bookTitle == null ? "" : bookTitle;
		// A saved position past the end, for example from a shorter file, restarts the book at 0.
		if (bufBegin < 0 || bufBegin > text.length()) {
			bufBegin = 0;
		}
		if (bufEnd < bufBegin || bufEnd > text.length()) {
			bufEnd = bufBegin;
		}
		lines.clear();
		loaded = true;
	}

	// UTF-8(可带 BOM)，否则按 GBK 解码
	private static String decode(byte[] data) {
		int start = 0;
		// Skips the three-byte UTF-8 byte order mark when present.
		if (data.length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb && (data[2] & 0xff) == 0xbf) {
			start = 3;
		}
		try {
			// REPORT makes invalid UTF-8 throw instead of being replaced, which is what sends
			// non-UTF-8 files to the GBK path.
			return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(data, start, data.length - start)).toString();
		} catch (CharacterCodingException e) {
			return new String(data, Charset.forName("GBK"));
		}
	}

	public void drawPage(Canvas canvas) {
		// Layout happens lazily on the first draw after openBook.
		if (lines.isEmpty() && loaded) {
			lines = pageDown();
		}
		if (background != null) {
			canvas.drawBitmap(background, 0, 0, null);
		} else {
			// Fixed opaque fill used when no background bitmap is set.
			canvas.drawColor(0xfff5ecd7);
		}
		// Half the vertical margin sits above the first line; the title is drawn inside it.
		float y = verticalMargin / 2;
		for (String line : lines) {
			y += lineHeight;
			// Each baseline is raised by lineHeight − textSize; with 50.4 and 36 that is 14.4 px.
			canvas.drawText(line, horizontalMargin, y - (lineHeight - textPaint.getTextSize()), textPaint);
		}
		if (!loaded) {
			return;
		}
		float infoSize = infoPaint.getTextSize();
		canvas.drawText(title, horizontalMargin, horizontalMargin + infoSize, infoPaint);
		int total = text.length();
		// Example: bufEnd 1234 of 5000 chars gives 1234000/5000 = 246, shown as 24.6%. The long
		// keeps bufEnd×1000 from overflowing on large texts, and an empty text shows 100%.
		String percent = total == 0 ? "100%" : (bufEnd * 1000L / total) / 10f + "%";
		float bottom = height - horizontalMargin;
		canvas.drawText(percent, width - horizontalMargin - infoPaint.measureText(percent), bottom, infoPaint);
		// The hint appears only on a page that reaches the end of the text.
		if (footerEnabled && bufEnd >= total) {
			canvas.drawText("向左滑动进入尾页", horizontalMargin, bottom, infoPaint);
		}
	}

	public void nextPage() throws IOException {
		// At the end, the page stays as it is and only lastPage is set, so the tap after the final
		// page turn is the one that raises the flag.
		if (bufEnd >= text.length()) {
			lastPage = true;
			return;
		}
		lastPage = false;
		// The next page starts exactly where the current one ended.
		bufBegin = bufEnd;
		lines = pageDown();
	}

	public void prePage() throws IOException {
		// Pulls an out-of-range begin back to the end of the text before paging back.
		if (bufBegin > text.length()) {
			bufBegin = text.length();
		}
		if (bufBegin <= 0) {
			bufBegin = 0;
			firstPage = true;
			return;
		}
		firstPage = false;
		// pageUp moves bufBegin to the previous page start; the page is then laid out forward from
		// there, the same way nextPage does it.
		pageUp();
		bufEnd = bufBegin;
		lines = pageDown();
	}

	// 从 bufEnd 起排满一页，bufEnd 移到页尾
	private List<String> pageDown() {
		List<String> result = new ArrayList<String>();
		int pos = bufEnd;
		int length = text.length();
		while (result.size() < lineCount && pos < length) {
			// A paragraph runs from pos up to the next '\n'; next points past that newline, or to
			// the end when there is none.
			int paraEnd = text.indexOf('\n', pos);
			int next = paraEnd < 0 ? length : paraEnd + 1;
			String para = text.substring(pos, paraEnd < 0 ? length : paraEnd);
			// Consecutive newlines produce empty paragraphs, and each one takes a blank line.
			if (para.length() == 0) {
				result.add("");
				pos = next;
				continue;
			}
			// Limited to the lines still free on this page.
			int off = breakLines(para, result, lineCount - result.size());
			// Example: a 100-char paragraph with 3 free lines of 20 chars gives off 60, so the
			// page ends mid-paragraph at pos+60 and the next page resumes there.
			pos = off >= para.length() ? next : pos + off;
		}
		// bufEnd ends up just past the last character placed on the page.
		bufEnd = pos;
		return result;
	}

	// 从 bufBegin 向前排满一页，bufBegin 移到上一页页首
	private void pageUp() {
		int pos = bufBegin;
		int count = 0;
		while (count < lineCount && pos > 0) {
			// Searching from pos−2 skips the newline that ends the previous paragraph; +1 turns
			// "not found" (−1) into 0. Example: in "ab\ncd\n" with pos 6 the paragraph is "cd"
			// from 3, and then "ab" from 0.
			int paraStart = text.lastIndexOf('\n', pos - 2) + 1;
			int paraEnd = text.charAt(pos - 1) == '\n' ? pos - 1 : pos;
			String para = text.substring(paraStart, paraEnd);
			List<String> paraLines = new ArrayList<String>();
			if (para.length() == 0) {
				paraLines.add("");
			} else {
				// The whole paragraph is broken, with no line limit, so that its last lines can be
				// chosen.
				breakLines(para, paraLines, Integer.MAX_VALUE);
			}
			int remain = lineCount - count;
			if (paraLines.size() <= remain) {
				count += paraLines.size();
				pos = paraStart;
			} else {
				// 只取本段末尾的几行
				int skip = 0;
				for (int i = 0; i < paraLines.size() - remain; i++) {
					skip += paraLines.get(i).length();
				}
				count = lineCount;
				pos = paraStart + skip;
			}
		}
		bufBegin = pos;
	}

	// 把一段按宽度断行，最多 max 行；返回已排入的字符数
	private int breakLines(String para, List<String> out, int max) {
		// Width available for text between the two horizontal margins.
		float textWidth = width - 2 * horizontalMargin;
		int off = 0;
		int added = 0;
		while (off < para.length() && added < max) {
			// breakText counts how many characters from off fit in the width, measuring forward.
			int n = textPaint.breakText(para, off, para.length(), true, textWidth, null);
			// A glyph wider than the line would give 0; forcing 1 guarantees progress and prevents
			// an endless loop.
			if (n <= 0)
				n = 1;
			out.add(para.substring(off, off + n));
			off += n;
			added++;
		}
		// Equals para.length() only when the whole paragraph fit, which is the test pageDown uses
		// to move past the newline.
		return off;
	}
}
