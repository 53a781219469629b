/*
 * A text view that draws the lyric list with the current line highlighted at scrollY, and
 * neighbouring lines above and below it one LINE_HEIGHT apart. The host calls setSong to load
 * lyrics and getDuration with the play time to choose the current line. Dragging moves scrollY,
 * and on release a timer task moves it back to the centre after two seconds. Each new view
 * replaces the static parser that all instances read.
 */
package com.obvanex.appcloud.core.appui.clazz.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appmill_s239.R;

import java.util.Timer;
import java.util.TimerTask;

public class LyricView
  extends TextView
{
  private static final int LINE_HEIGHT = ImageUtil.scaleWidth(32);
  /**
   * Static, so the most recently constructed view's parser is the one every instance reads.
   */
  public static LyricParser lyricParser;
  public String text = "test";
  private Paint textPaint;
  private Paint highlightPaint;
  /**
   * Index into the parser's lines of the highlighted line, or -1 when no line covers the time;
   * onDraw draws nothing when it is -1.
   */
  public volatile int currentIndex = 0;
  private float centerX;

  private long duration;
  private int bottomLimit;
  private int viewWidth;
  private int viewHeight;
  volatile float centerY;

  private float touchStartY = 0;
  private float scrollDelta = 0;
  volatile float scrollY;
  private Timer scrollTimer = null;
  private TimerTask scrollTask = null;

  public LyricView(Context context) {
    super(context);
    init();
  }

  public LyricView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public LyricView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    setFocusable(true);
    lyricParser = new LyricParser(this);
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(22);
    textPaint.setColor(Color.WHITE);
    textPaint.setTypeface(Typeface.SERIF);

    highlightPaint = new Paint();
    highlightPaint.setAntiAlias(true);
    highlightPaint.setColor(getResources().getColor(R.color.main_player_btn_bg_selected));
    highlightPaint.setTextSize(22);
    highlightPaint.setTypeface(Typeface.SANS_SERIF);
  }

  /**
   * Also updates currentIndex, so the next draw highlights the line for this time; returns -1 when
   * no line matches.
   */
  public final long getDuration(long time) {
    currentIndex = lyricParser.findIndex(time);
    if (currentIndex == -1) {
      return -1;
    }
    LyricLine line = (LyricLine) lyricParser.lines.get(currentIndex);
    Log.i("lyric", "index:" + currentIndex + " duration:" + line.getDuration());
    duration = line.getDuration();
    return duration;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawColor(Color.TRANSPARENT);

    Paint p = textPaint;
    Paint hp = highlightPaint;

    p.setTextAlign(Paint.Align.CENTER);
    p.setTextSize(ImageUtil.scaleWidth(14));
    if (currentIndex == -1) {
      return;
    } else {
      hp.setTextAlign(Paint.Align.CENTER);
      hp.setTextSize(ImageUtil.scaleWidth(16));
    }
    LyricLine line = null;
    // The current line sits at scrollY; earlier lines stack upward and later lines downward until
    // they pass the padding limits.
    float tempY = scrollY;
    line = (LyricLine) lyricParser.lines.get(currentIndex);
    canvas.drawText(line.getText(), centerX, tempY, hp);
    tempY = scrollY;
    for (int i = currentIndex - 1; i >= 0; i--) {
      tempY -= LINE_HEIGHT;
      if (tempY < getPaddingTop()) {
        break;
      }
      line = (LyricLine) lyricParser.lines.get(i);
      canvas.drawText(line.getText(), centerX, tempY, p);
    }
    tempY = scrollY;
    for (int i = currentIndex + 1, len = lyricParser.lines.size(); i < len; i++) {
      tempY += LINE_HEIGHT;
      if (tempY > bottomLimit - getPaddingBottom()) {
        break;
      }
      line = (LyricLine) lyricParser.lines.get(i);
      canvas.drawText(line.getText(), centerX, tempY, p);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
    centerX = w * 0.5f;
    // bottomLimit and centerY are set here, so the drawing limits and the reset target follow the
    // latest size.
    bottomLimit = h - getPaddingBottom();
    centerY = getPaddingTop() + (bottomLimit - getPaddingTop()) * 0.5f;
    scrollY = centerY;
  }

  public final void stopTimers() {
    if (scrollTimer != null) {
      scrollTimer.cancel();
      scrollTimer = null;
    }
    if (scrollTask != null) {
      scrollTask.cancel();
      scrollTask = null;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
	  int act = event.getAction();
	  float x = event.getX();
	  float y = event.getY();
	  
    switch (act) {
      case MotionEvent.ACTION_DOWN:
        touchStartY = y;
        break;
      case MotionEvent.ACTION_MOVE:
        scrollDelta = y - touchStartY;
        touchStartY = y;
        if (currentIndex >= 0) {
          // h1 and h2 are the heights of the lines above and below the current one. A drag applies
          // only while that height plus half the view exceeds the gap from scrollY to the top
          // padding when dragging down, or to the bottom padding when dragging up.
          int h1 = currentIndex * LINE_HEIGHT;
          int h2 = (lyricParser.lines.size() - currentIndex) * LINE_HEIGHT;
          if (scrollDelta > 0 && h1 + viewHeight / 2 > scrollY - getPaddingTop() || scrollDelta < 0 && h2 + viewHeight / 2 > viewHeight - getPaddingBottom() - scrollY) {
            stopTimers();
            scrollY += scrollDelta;
          }
          invalidate();
        }
        break;
      case MotionEvent.ACTION_UP:
        // Schedules a reset to centerY after 2000 ms; stopTimers first cancels any earlier reset,
        // so only one reset is pending.
        if (scrollY != centerY) {
          stopTimers();
          scrollTimer = new Timer();
          scrollTask = new ScrollResetTask(this);
          scrollTimer.schedule(scrollTask, 2000);
        }
        scrollDelta = 0;
        break;
    }
    return true;
  }

  public final void setSong(Song song) {
    // getDuration(-1) recomputes currentIndex against the current lines; then any pending reset is
    // cancelled and the view is recentred before the new song loads.
    getDuration(-1);
    stopTimers();
    scrollY = centerY;
    if (song != null) {
      lyricParser.load(song);
    }
  }
}
