/*
 * Timer task that recentres the lyric view and redraws it with postInvalidate, since it runs off
 * the UI thread.
 */
package com.obvanex.appcloud.core.appui.clazz.lyric;

import java.util.TimerTask;

final class ScrollResetTask
  extends TimerTask {
  final LyricView view;

  ScrollResetTask(LyricView view) {
    super();
    this.view = view;
  }

  @Override
  public final void run() {
    view.scrollY = view.centerY;
    view.postInvalidate();
  }
}
