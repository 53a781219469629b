/*
 * Holds one timed lyric line with times in milliseconds. The parser creates each line with a start
 * time, then sets its end time once the lines are sorted. The view and parser query it through
 * covers and getDuration.
 */
package com.obvanex.appcloud.core.appui.clazz.lyric;

import java.io.Serializable;

public final class LyricLine
  implements Serializable {

  private String text;
  private long startTime;
  private long endTime;

  public LyricLine(String text, long startTime) {
    this(text, startTime, 0);
  }

  public LyricLine(String text, long startTime, long endTime) {
    this.text = text;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  /**
   * Both bounds are inclusive, so a line from 1000 to 1999 matches both 1000 and 1999.
   */
  public final boolean covers(long time) {
    return time >= startTime && time <= endTime;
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

  public final void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  @Override
  public final String toString() {
    return (new StringBuilder()).append("{").append(startTime).append("(").append(text).append(")").append(endTime)
      .append("}").toString();
  }
}
