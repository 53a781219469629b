package com.obvanex.appcloud.core.appui.clazz.lyric;

import java.io.Serializable;

/**
 * A lyric line shown from startTime to endTime in milliseconds, both ends inclusive.
 */
public final class LyricLine
  implements Serializable {

  private String text;
  private long startTime;
  private long endTime;

  public LyricLine(String text, long t1) {
    // End 0 until parse sets it from the next line's start.
    this(text, t1, 0);
  }

  public LyricLine(String text, long t1, long t2) {
    this.text = text;
    startTime = t1;
    endTime = t2;
  }

  public final boolean covers(long time2) {
    return time2 >= startTime && time2 <= endTime;
  }

  public final long getDuration() {
    return endTime - startTime;
  }

  public final long getStartTime() {
    return startTime;
  }

  public final String getText() {
    return text;
  }

  public final void setEndTime(long endT) {
    endTime = endT;
  }

  @Override
  public final String toString() {
    return (new StringBuilder()).append("{").append(startTime).append("(").append(text).append(")").append(endTime)
      .append("}").toString();
  }
}
