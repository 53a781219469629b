/*
 * Animates a page turn between two bitmaps: front is the page on screen and back is the page being
 * turned to, while offset tracks how far the turn has gone. doTouchEvent drives offset from finger
 * motion, ACTION_UP hands the rest to a Scroller through delayTurn, and computeScroll copies the
 * Scroller position into offset until finishTurn marks the turn done. setScreenSize must come
 * before drawing and setTouchPoint before a drag, since width and turnBack are read from them.
 * setBitmaps resets the state for the next turn.
 */
package com.obvanex.appcloud.ebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 翻页视图：显示前后两页的位图，按手指拖动翻页，松手后动画完成翻页。
 * 向后翻时当前页(front)向左移出，露出下一页(back)；向前翻时上一页(back)从左边盖回来。
 */
public class PageWidget extends View {
	private int width;
	private int height;
	private Bitmap front;
	private Bitmap back;
	private float downX;
	private float offset;// 已翻过的距离 0..width
	/**
	 * Chosen at press time in setTouchPoint and kept through the drag and the animation.
	 */
	private boolean turnBack;
	private boolean turning;// 拖动或动画中
	private boolean turned;// 翻页完成，显示 back
	private Scroller scroller;
	private Paint shadowPaint = new Paint();

	public PageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setScreenSize(int w, int h) {
		width = w;
		height = h;
		// A 24 px gradient from translucent dark to transparent; CLAMP keeps everything past 24 px
		// transparent.
		shadowPaint.setShader(new LinearGradient(0, 0, 24, 0, 0x66000000, 0x00000000, Shader.TileMode.CLAMP));
	}

	public void setBitmaps(Bitmap frontBitmap, Bitmap backBitmap) {
		front = frontBitmap;
		back = backBitmap;
		turned = false;
		turning = false;
		offset = 0;
	}

	/** 按下的位置：左半屏为向前翻 */
	public void setTouchPoint(float x, float y) {
		downX = x;
		// Integer half of the width: on 720 px, a press at x < 360 turns back.
		turnBack = x < width / 2;
		offset = 0;
	}

	public boolean isTurningBack() {
		return turnBack;
	}

	/**
	 * Jumps straight to the finished state, so the turned-to page shows at once.
	 */
	public void abortAnimation() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			finishTurn();
		}
	}

	/** 从当前位置把翻页动画做完，用时 ms 毫秒 */
	public void delayTurn(int ms) {
		turning = true;
		turned = false;
		// Always animates to a full turn. Example: offset 300 on 720 px scrolls 420 px over ms
		// milliseconds.
		scroller.startScroll((int) offset, 0, width - (int) offset, 0, ms);
		// The redraw makes the framework call computeScroll, which advances offset.
		invalidate();
	}

	public boolean doTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			offset = 0;
			turning = true;
			turned = false;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves are ignored while an animation is still running.
			if (turning && scroller.isFinished()) {
				// A forward turn measures a leftward drag and a back turn a rightward one.
				// Example: forward, down at 600, move to 400 gives offset 200, clamped to
				// 0..width.
				float d = turnBack ? event.getX() - downX : downX - event.getX();
				offset = Math.max(0, Math.min(width, d));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (turning && scroller.isFinished()) {
				// Every release completes the turn, including a plain tap with offset 0, over 400
				// ms.
				delayTurn(400);
			}
			break;
		}
		// Consuming every event keeps MOVE and UP coming to this view.
		return true;
	}

	private void finishTurn() {
		turning = false;
		turned = true;
		offset = width;
		// Called from computeScroll and abortAnimation; postInvalidate schedules a redraw that
		// shows back.
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// Returns false once the scroll is finished, which ends the redraw chain.
		if (scroller.computeScrollOffset()) {
			offset = scroller.getCurrX();
			if (scroller.isFinished()) {
				finishTurn();
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (front == null) {
			return;
		}
		if (!turning) {
			canvas.drawBitmap(turned ? back : front, 0, 0, null);
			return;
		}
		if (turnBack) {
			// 上一页从左边盖回来
			float edge = offset;
			canvas.drawBitmap(front, 0, 0, null);
			canvas.drawBitmap(back, edge - width, 0, null);
			drawShadow(canvas, edge);
		} else {
			// The front page's right edge is at width−offset. Example: offset 200 on 720 px draws
			// front at x = −200 with the shadow at 520.
			float edge = width - offset;
			canvas.drawBitmap(back, 0, 0, null);
			canvas.drawBitmap(front, edge - width, 0, null);
			drawShadow(canvas, edge);
		}
	}

	/**
	 * The shadow starts at the edge and has the same 24 px width as the gradient.
	 */
	private void drawShadow(Canvas canvas, float edge) {
		canvas.save();
		canvas.translate(edge, 0);
		canvas.drawRect(0, 0, 24, height, shadowPaint);
		canvas.restore();
	}
}
