/*
 * Turns LRC-style lyric text into a time-sorted list of lines that the view searches and draws.
 * load(Song) parses any cached file, or shows a placeholder, then starts a download whose callback
 * calls load(File) for the same song. parseLine pulls the bracketed tags and their text, parseTime
 * converts each tag to milliseconds, and parse then sorts the lines and chains their end times. An
 * offset tag's value is shared between the offset field and the song's position.
 */
package com.obvanex.appcloud.core.appui.clazz.lyric;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.FileSaver;
import com.obvanex.appcloud.bridge.StoragePaths;
import com.obvanex.appcloud.download.LyricDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricParser implements Serializable {

  private LyricView view;
  /**
   * Once non-zero, whether set from an offset tag or copied from the song, later offset tags are
   * ignored.
   */
  private int offset;

  /**
   * Package-visible so the view can read lines by index; findIndex returns indexes into this list.
   */
  List lines = new ArrayList();

  private boolean dirty = true;
  /**
   * Captures the text between square brackets lazily and without the brackets, so "[00:12.50]"
   * yields "00:12.50".
   */
  private static final Pattern TIME_TAG_PATTERN = Pattern.compile("(?<=\\[).*?(?=\\])");
  private static Logger LOGGER = Logger.getLogger(LyricParser.class.getName());
  transient Song song;
  private String lyricDir;
  /**
   * End time given to the last line so that it covers the rest of playback.
   */
  private long maxTime = Integer.MAX_VALUE;

  private boolean ready;

  public LyricParser(LyricView v) {
    lyricDir = StoragePaths.getSubDir(v.getContext(), StoragePaths.PLAYER_DIR);
    ready = false;
    this.view = v;
  }

  /**
   * Empty or blank text gives a single placeholder line that spans the whole int range, so
   * findIndex matches any time inside that range.
   */
  private void parse(String lyric) {
    lines.clear();
    if (lyric == null || lyric.trim().equals("")) {
      lines.add(new LyricLine("无歌词", Integer.MIN_VALUE, Integer.MAX_VALUE));
      return;
    }

    lines.clear();
    try {
      BufferedReader br = new BufferedReader(new StringReader(lyric));
      String temp = null;
      while ((temp = br.readLine()) != null) {
        temp = temp.trim();
        parseLine(temp);
      }
      br.close();
      // Sorting makes each line's list neighbour its successor in time, which the end-time
      // chaining below relies on.
      Collections.sort(lines, new LyricLineComparator(this));
      if (lines.size() == 0) {
        lines.add(new LyricLine(song.getTitle(), 0, maxTime));
      } else {
        LyricLine f = (LyricLine) lines.get(0);
        // Adds a title line running from 0 up to the first lyric's start, so times before the
        // first lyric still match a line.
        lines.add(0, new LyricLine(song.getTitle(), 0, f.getStartTime()));
        for (int i = 0, size = lines.size(); i < size; i++) {
          LyricLine next = null;
          if (i + 1 < size) {
            next = (LyricLine) lines.get(i + 1);
          }
          LyricLine l1 = (LyricLine) lines.get(i);

          // Each line ends 1 ms before the next one starts: with starts 0, 12500 and 15000, the
          // first two lines end at 12499 and 14999.
          if (next != null) l1.setEndTime(next.getStartTime() - 1);
        }
        // The last line has no successor, so it ends at maxTime.
        if (lines.size() == 1) {
          ((LyricLine) lines.get(0)).setEndTime(maxTime);
        } else if (lines.size() > 0) {
          ((LyricLine) lines.get(lines.size() - 1)).setEndTime(maxTime);
        }
      }
    }
    catch (Exception ex) {
      Logger.getLogger(LyricParser.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   *分析一行
   */
  private void parseLine(String line) {
    if (line.equals("")) {
      return;
    }
    // Tags are collected until text appears, and text between one tag's end and the next tag's
    // start belongs to every tag collected so far. So "[00:01][00:02]A[00:03]B" gives A at 1000
    // and 2000, and B at 3000.
    Matcher match = TIME_TAG_PATTERN.matcher(line);
    List tags = new ArrayList();
    long t = -1;
    int prevTagStart = -1, prevTagLength = -1;
    while (match.find()) {
      String timePoint = match.group();
      int tagStart = line.indexOf("[" + timePoint + "]");

      if (prevTagStart != -1 && tagStart - prevTagStart > (prevTagLength + 2)) {
        String text = line.substring(prevTagStart + prevTagLength + 2, tagStart);
        for (Iterator iter = tags.iterator(); iter.hasNext(); ) {
          String point = (String) iter.next();
          t = parseTime(point);
          if (t == -1)
            continue;
          System.out.println("content = " + text);
          System.out.println("t = " + t);
          if (text.length() > 15) {
            String head = text.substring(0, 14);
            String rest = text.substring(14, text.length());
            lines.add(new LyricLine(head, t));
            lines.add(new LyricLine(rest, t + 1000));
          } else {
            lines.add(new LyricLine(text, t));
          }
        }
        tags.clear();
      }
      tags.add(timePoint);
      prevTagLength = timePoint.length();
      prevTagStart = tagStart;
    }
    if (tags.isEmpty()) {
      return;
    }
    try {
      // Takes the text after the last tag; the start is clamped to the line length, so a line
      // ending in a tag yields empty text.
      String content = line.substring((prevTagStart + prevTagLength + 2) > line.length() ? line.length() : prevTagStart + prevTagLength + 2, line.length());
      if (content.equals("") && offset == 0) {
        // a line with only tags may carry the [offset:...] tag
        for (int i = 0; i < tags.size(); i++) {
          String tag = (String) tags.get(i);
          String parts[] = tag.split("\\:");
          int parsed = Integer.MAX_VALUE;
          if (parts.length == 2 && parts[0].equalsIgnoreCase("offset")) {
            parsed = Integer.parseInt(parts[1]);
            System.err.println("整体的偏移量：" + parsed);
          }
          if (parsed != Integer.MAX_VALUE) {
            offset = parsed;
            song.setPosition(offset);
            return;
          }
        }
        return;
      }
      for (Iterator iter = tags.iterator(); iter.hasNext(); ) {
        String timePoint = (String) iter.next();
        t = parseTime(timePoint);
        if (t == -1)
          continue;
        lines.add(new LyricLine(content, t));
        System.out.println("content = " + content);
        System.out.println("t = " + t);
      }
    }
    catch (Exception ex) {
    }
  }

  /**
   *歌词时间的格式计算
   */
  private long parseTime(String timePoint) {
    // Returns -1 for anything other than mm:ss or mm:ss.xx. For example, "01:05.30" gives 65300,
    // and "ar:Someone" gives -1 because the parse fails.
    long t = -1;
    String timePoint_split[] = timePoint.split("\\:|\\.");
    if (timePoint_split.length >= 2) {
      if (timePoint_split.length == 2) {
        try {
          if (offset == 0 && timePoint_split[0].equalsIgnoreCase("offset")) {
            offset = Integer.parseInt(timePoint_split[1]);
            song.setPosition(offset);
            System.err.println("整体的偏移量：" + offset);
          } else {
            int minutes = Integer.parseInt(timePoint_split[0]);
            int second = Integer.parseInt(timePoint_split[1]);
            if (minutes >= 0 && second >= 0 && second < 60) {
              t = ((minutes * 60 + second) * 1000L);
            } else {
              throw new RuntimeException("数字不合法!");
            }
          }
        }
        catch (Exception ex) {
        }
      } else if (timePoint_split.length == 3) {
        try {
          int minutes = Integer.parseInt(timePoint_split[0]);
          int second = Integer.parseInt(timePoint_split[1]);
          int hundredths = Integer.parseInt(timePoint_split[2]);
          if (minutes >= 0 && second >= 0 && second < 60 && hundredths >= 0 && hundredths <= 99) {
            t = ((minutes * 60 + second) * 1000L) + hundredths * 10;
          } else {
            throw new RuntimeException("数字不合法!");
          }
        }
        catch (Exception ex) {
        }
      }
    }
    return t;
  }

  /**
   * Scans the lines in order and returns the first one covering the time, or -1 if none does.
   */
  final int findIndex(final long time) {
    int index = 0;
    for (int i = 0, size = lines.size(); i < size; i++, index++) {
      LyricLine line = (LyricLine) lines.get(i);
      if (line.covers(time)) return index;
    }
    return -1;
  }

  public final void load(Song song) {
    offset = song.getPosition();
    this.song = song;
    File file = new File(lyricDir, AppConstants.toFileName(song.getDownloadUrl()));
    // A missing or zero-length cache file shows the placeholder. The download runs in either case
    // and reparses the lines when it finishes.
    if (file.length() > 0) load(file);
    else parse("");
    new LyricDownloader(view.getContext(), song, new LyricLoadCallback(this, song)).download(new String[]{song.getDownloadUrl()});
  }

  public final void load(File file) {
    String lyric = FileSaver.readText(file);
    if (lyric == null || lyric.trim().length() <= 0) {
      file.delete();
    } else parse(lyric.replace("/n", ""));
  }
}
