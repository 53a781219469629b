/*
 * A Gallery of pictures described by ViewOptions. It sets up the adapter and item size from the
 * options, builds nav dots, runs a Timer-based autoplay, and hosts a PhotoZoom overlay for zoom
 * and pan. Touch input goes through the PhotoZoom touch listener, item taps and selections go
 * through two listener classes, and timer ticks and dot updates go through a GalleryHandler.
 * onFling is replaced so each fling steps one item or opens and closes the side menu, and
 * fling(int) reaches the Gallery's own fling runner by reflection.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.core.layout.ButtonView;
import com.obvanex.appcloud.core.options.ViewOptions;
import com.obvanex.appmill_s239.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 画廊
 *
 */
public class PictureGallery extends Gallery  {
	private static final String TAG = "PictureGallery";
	public ViewOptions mStyle;
	/** 热点 [ 选中指示器 ] */
	ImageView[] mDots;
	/** 当前热点位置 */
	int mDotPosition =0;
	int mPreDotPosition=0;
	/** 自动播放定时器 */
	private Timer mAutoPlayTimer;
	private TimerTask mAutoPlayTimerTask;
	/** 画廊是不是在播放 */
	public static boolean isPlaying = false;
	// 退后 ,前进
	static final int AUTO_BACK = 1, AUTO_FRONT = 2;
	/** 操作方式标志 */
	int mPlayDirect;
	/** 操作处理者 */
	Handler mHandler;
	/** 照片缩放动作处理者 */
	public PhotoZoom mPhotoZoom;
	/** 获取主页，显示标题、图标 */
	AppcloudActivity mActivity;
	PictureGalleryAdapter mGalleryAdapter;
	private MultiTouchView mTouchView;
	/**
	 * Image the overlay is pinned to in onDraw; while it is null, the overlay stays where it is.
	 */
	private View mAttachView;
	private int mOffsetX;
	PictureGallery mPictureGallery;
	private static LinearLayout layout = null;
	
	private Method mFlingMethod;
	private Object mFlingObj;

	public PictureGallery(Context context, ViewOptions options) {
		super(context);
		mStyle = options;
		mPictureGallery = this;
		mActivity = (AppcloudActivity) context;
		setStaticTransformationsEnabled(true);
		mGalleryAdapter = new PictureGalleryAdapter(mActivity);
		setAdapter(mGalleryAdapter);
		addListener();
		// Order matters here. initZoom needs the adapter for setPhotoZoom, and initGalleryStyle
		// needs mPhotoZoom. initAutoPlayGallery runs last, so any stop() reached from
		// initGalleryStyle sees a null mHandler, which stop() skips.
		initZoom();
		initGalleryStyle();
		initAutoPlayGallery();
		
		try {
			// Reads the private mFlingRunnable field of the direct superclass, which is Gallery
			// for this class itself. If any lookup fails, the message is only logged.
			Class c = this.getClass().getSuperclass();
			Field f = c.getDeclaredField("mFlingRunnable");
			Class subC =  f.getType();
			mFlingMethod = subC.getMethod("startUsingDistance", int.class);
			f.setAccessible(true);
			mFlingObj = f.get(this);
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
	}

	private void addListener() {
		setOnItemClickListener(new GalleryItemClickListener(this));
		setOnItemSelectedListener(new GalleryItemSelectedListener(this));
	}
	/** 初始化自动播放方向与消息处理者 */
	private void initAutoPlayGallery() {
		mPlayDirect = AUTO_FRONT;
		mHandler = new GalleryHandler(this);
	}
	
	private boolean isContextMenuVisible(){
		// Returns true if either bar is showing, so a toggle hides both whenever one of them is
		// visible.
		return mActivity.mainLayout.topLayout.getVisibility()==View.VISIBLE || mActivity.mainLayout.bottomLayout.getVisibility()==View.VISIBLE;
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        // True when the finger moved right, meaning e2 has a larger x than e1.
        return e2.getX() > e1.getX();
    }
	
	public void changeContextMenuDisplay(){
		setContextMenuVisibility(!isContextMenuVisible());
	}
	
	public void changeTextDisplay(){
		mGalleryAdapter.setShowDesc(!mGalleryAdapter.isShowDesc());
	}
	
	/**
	 * Sets the top bar's title to the "position/total" text and the praise button to the
	 * controller's count.
	 */
	final void setHeaderChild() {
		RelativeLayout relativeLayout = (RelativeLayout) this.mActivity.findViewById(R.id.top);
		ButtonView titleBtn = null;
		ButtonView praiseBtn;
		try {
			// If a lookup throws, the praise button is treated as absent, and the title button
			// keeps whatever was found before the throw.
			titleBtn = (ButtonView) relativeLayout.findViewById(3);
			praiseBtn = (ButtonView) relativeLayout.findViewById(2);
		} catch (Exception e) {
			praiseBtn = null;
		}
		
		if(titleBtn != null) {
			titleBtn.setLabelText(getViewPicTitle());
			titleBtn.requestLayout();
		}
		if (praiseBtn != null) {
			praiseBtn.setLabelText(this.mActivity.uiController.gallery.getViewPicPraiseNum());
		}
	}
	public String getViewPicTitle() {
		// Shows a one-based position, and either part can fall back to a placeholder. Real
		// position 2 of 5 items reads "3/5", and a count of 0 or -1 shows the placeholder after
		// the slash.
		return (mPictureGallery.getRealSelectedItemPosition() < 0 ? "未知"
		        : Integer.toString(mPictureGallery.getRealSelectedItemPosition() + 1))
		        + "/" + (getTotalCount() <= 0 ? "未知" : Integer.toString(getTotalCount()));
	}
	
	public void updateStyleContentLength() {
		styleContentLength = mStyle.items.length();
	}
	int styleContentLength = 0;
	public int getTotalCount() {
		if(mGalleryAdapter.data != null) {
			return mGalleryAdapter.data.length();
		}
		return -1;
	}
	
	public boolean isAutoPlaying() {
		return isPlaying;
	}
	
	/**
	 * Returns null when mStyle.visibleNav is false or there are no items. Each new page layout gets
	 * new dots.
	 */
	public LinearLayout showGalleryViewPage() {
		if(!mStyle.visibleNav) return null;
		updateStyleContentLength();
		LinearLayout galleryPagelinearLayout = null;
		LayoutInflater localInflater = LayoutInflater.from(mActivity);
		// layout is static, so it is shared by all instances. The old one is emptied before a new
		// one is inflated, and the new one gets new dots.
		mDots = null;
		if(layout== null){
			layout = (LinearLayout) localInflater.inflate(
					R.layout.gallerypager, null);
			galleryPagelinearLayout = (LinearLayout) layout
					.findViewById(R.id.gallery_lin);
		}else{
			layout.removeAllViews();
			layout=null;
			layout = (LinearLayout) localInflater.inflate(
					R.layout.gallerypager, null);
			galleryPagelinearLayout = (LinearLayout) layout
					.findViewById(R.id.gallery_lin);
		}
		// There is one dot per item in mStyle.items: 4 items give 4 small dots, and dot 0 is then
		// switched to the big one for the first position.
		if (styleContentLength > 0) {
			if (mDots == null) {
				mDots = new ImageView[styleContentLength];
				for (int i = 0; i < styleContentLength; i++) {
					LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
					        LinearLayout.LayoutParams.WRAP_CONTENT,
					        LinearLayout.LayoutParams.WRAP_CONTENT);
					listParams.setMargins(10, 0, 10, 0);
					if (mDots[i] == null) {
						mDots[i] = new ImageView(mActivity);
						mDots[i].setLayoutParams(listParams);
					}
					mDots[i].setBackgroundResource(R.drawable.player_small_point);

					galleryPagelinearLayout.addView(mDots[i],
					        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					                LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				mDots[0].setBackgroundResource(R.drawable.player_big_point);
			}
			return layout;
		} else {
			// With no items, the freshly inflated layout is emptied and dropped, so the static
			// field is null afterwards.
			layout.removeAllViews();
			layout  = null ;
		}
		
		return null;
	}
	
	/**
	 * selection is the initially selected item, imageWidth and imageHeight are the item width and
	 * height, and visible drives visibility and autoplay.
	 */
	public void initGalleryStyle() {
		int visibility = mStyle.visible ? VISIBLE : GONE;
		mPictureGallery.setVisibility(visibility);
		setSelection(mStyle.selection);
		// A non-positive size falls back to the middle layout's measured size, which is 0 if that
		// layout has not been measured yet.
		if (mStyle.imageHeight <= 0) {
			mStyle.imageHeight = mActivity.mainLayout.middleMiddleLayout.getMeasuredHeight();
		}
		if (mStyle.imageWidth <= 0) {
			mStyle.imageWidth = mActivity.mainLayout.middleMiddleLayout.getMeasuredWidth();
		}
		
		mGalleryAdapter.setItemSize(mStyle.imageWidth, mStyle.imageHeight);
		ImageView.ScaleType st = ImageView.ScaleType.FIT_CENTER;
		// scaleType is matched ignoring case: "FILL" gives FIT_XY, "CENTER_CROP" gives
		// CENTER_CROP, and anything else keeps FIT_CENTER.
		if (mStyle.scaleType.equalsIgnoreCase("FILL")) {
			st = ImageView.ScaleType.FIT_XY;
		} else if (mStyle.scaleType.equalsIgnoreCase("CENTER_CROP")) {
			st = ImageView.ScaleType.CENTER_CROP;
		}
		
		mGalleryAdapter.setScaleType(st);
		mGalleryAdapter.setData(mStyle.items);
		if (mStyle.enableMultiTouch) {
			// This only turns zoom on; a false option leaves the PhotoZoom's current flag, which
			// starts out false.
			mPhotoZoom.setEnabled(mStyle.enableMultiTouch);
		}
		// Autoplay starts only for a visible gallery with a positive period, no running timer, and
		// single-picture mode off; every other case stops playback.
		if (mStyle.visible && mStyle.autoPlayPeriod > 0 && mAutoPlayTimer == null && !mActivity.uiController.gallery.isViewSinglePicFlag()) {
			startAutoPlay(mStyle.autoPlayPeriod);
		} else {
			stop();
		}
		setSpacing((int) (5.0F * ImageUtil.density));
		// 自动播放每次滑过一张图片：图片宽度加间距
		mStyle.playSpeed = mGalleryAdapter.itemWidth + (int) (5.0F * ImageUtil.density);
		setBackgroundColor(0);
		mPictureGallery.setFadingEdgeLength(0);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		setLayoutParams(rl);
	}
	/** 开始按指定间隔自动播放 */
	private void startAutoPlay(int interval) {
		// Zoom is turned off while playing, so the touch listener returns false and leaves touches
		// to the Gallery.
		mPhotoZoom.setEnabled(false);
		mPictureGallery.setAnimationDuration(1000);
		stop();
		setIsAutoPlaying(true);
		mAutoPlayTimer = new Timer();
		mAutoPlayTimerTask = new GalleryAutoPlayTask(this);
		// The first tick comes after one full period and then every period: 3000 fires at 3 s, 6
		// s, and so on.
		mAutoPlayTimer.schedule(mAutoPlayTimerTask, interval, interval);
	}

	private void stopAutoPlay() {
		stop();
		// Zoom is re-enabled only when multi-touch is enabled, matching initGalleryStyle.
		if (mStyle.enableMultiTouch)
			mPhotoZoom.setEnabled(mStyle.enableMultiTouch);
	}

	public void preview() {
		// Acts as a toggle: it starts only when nothing is scheduled, the period is positive and
		// the gallery is visible, and otherwise it stops.
		if (mAutoPlayTimer == null && mAutoPlayTimerTask == null && mStyle.autoPlayPeriod > 0 && mPictureGallery.getVisibility() == VISIBLE) {
			startAutoPlay(mStyle.autoPlayPeriod);
		} else {
			stopAutoPlay();
		}
	}

	public void pausePreview() {
		// Stops only when both the timer and the task exist, so a gallery that is not playing
		// keeps its zoom flag unchanged.
		if (mAutoPlayTimer != null && mAutoPlayTimerTask != null) {
			stopAutoPlay();
		}
	}

	/**
	 * Clears the flag, cancels the timer and the task, cancels adapter loads and removes all
	 * handler messages. The fields are nulled, so a repeated call finds nothing left to cancel.
	 */
	public void stop() {
		setIsAutoPlaying(false);
		if (mAutoPlayTimer != null) {
			mAutoPlayTimer.cancel();
			mAutoPlayTimer = null;
		}
		if (mAutoPlayTimerTask != null) {
			mAutoPlayTimerTask.cancel();
			mAutoPlayTimerTask = null;
		}
		if (mGalleryAdapter != null) {
			mGalleryAdapter.cancelAll();
		}

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	public void setIsAutoPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	/**照片加锁定缩放事件 */
	public void initZoom() {
		MultiTouchView touchView = new MultiTouchView(this.mActivity);
		touchView.setScaleType(ImageView.ScaleType.FIT_XY);
		touchView.setBackgroundColor(Color.TRANSPARENT);
		touchView.setFocusableInTouchMode(false);
		mPhotoZoom = new PhotoZoom(mPictureGallery, touchView);
		mPhotoZoom.bindTouchListener();
		mGalleryAdapter.setPhotoZoom(mPhotoZoom);
		touchView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		touchView.setVisibility(View.GONE);
		
	}

	public void setContextMenuVisibility(boolean visible) {
		if (visible) {
			mActivity.mainLayout.topLayout.setVisibility(View.VISIBLE);
			mActivity.mainLayout.bottomLayout.setVisibility(View.VISIBLE);
		}
		else{
			mActivity.mainLayout.topLayout.setVisibility(View.GONE);
			mActivity.mainLayout.bottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAttachView != null) {
			// Pins the overlay to whichever image edge is inside the screen. With a screen width
			// of 720, the image's right edge at 600 and an overlay 900 wide, x is -300. If the
			// image spans both screen edges, the overlay is not moved.
			int x;
			if (mAttachView.getRight() < ImageUtil.screenWidth) {
				x = mAttachView.getRight() - mTouchView.getWidth();
			} else if (mAttachView.getLeft() > 0) {
				x = mAttachView.getLeft();
			} else {
				return;
			}
			mTouchView.moveTo(x);
			Log.i(TAG, "move touchView x: " + x);
		}
	}
	
	public int getRealSelectedItemPosition() {
		int count = ((PictureGalleryAdapter)getAdapter()).getCount();
		// Reduces the Gallery position modulo the item count: position 12 with 5 items gives 2,
		// and an empty adapter gives -1.
		if (count == 0) return -1;
		else return super.getSelectedItemPosition() % count; 
	}
	@Override
	public int getSelectedItemPosition() {
		return super.getSelectedItemPosition();
	}
	
	
	public void setAttachView(ImageView attachView) {
		mAttachView = attachView;
		if (mAttachView != null && mTouchView != null) {
			mOffsetX = mAttachView.getLeft() - mTouchView.getLeft();
		} else {
			mOffsetX = 0;
		}
	}
	public void setTouchView(MultiTouchView v) {
		if (mTouchView != v) {
			mTouchView = v;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (isScrollingLeft(e1, e2)) {
			// At the first item with the side menu closed, a rightward fling opens the menu
			// instead of moving. A leftward fling closes an open menu first.
			if(this.getSelectedItemPosition() == 0 && !mActivity.uiController.side_menu.isSlideMenuOut()) { // slide sidebar out
				mActivity.uiController.side_menu.showOrHideSidebar();
			}
			else {
				onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
		}
		else {
			if(mActivity.uiController.side_menu.isSlideMenuOut()) {
				mActivity.uiController.side_menu.showOrHideSidebar();
			}
			else {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		}
		// Always returns true and ignores the velocity, so one fling moves at most one item.
		return true;
	}
	
	
	
	public void fling(int velocityX) {
		try {
			// Calls startUsingDistance on the reflected runner; if the constructor's lookup
			// failed, this call throws and only an error is logged.
			mFlingMethod.invoke(mFlingObj, velocityX);
		} catch (Exception ee) {
			Log.e("PictureGallery", "mFlingMethod error");
		}
	}

}
