/*
 * Full-screen text reader: onCreate reads the book URL, title, two end-page button descriptions
 * and a footer flag from the intent, sizes two screen bitmaps and a PageBuffer to the display,
 * restores the saved read position and starts EbookInitTask on a background thread while a
 * progress dialog shows. Touches on the page view go to PageTouchListener, and the GestureDetector
 * callbacks here handle flings. A leftward fling on a loaded book with footer flag 1 fills in the
 * end panel and slides it in; a rightward fling while that panel is visible runs
 * ReaderRefreshTask. onPause writes the buffer's begin offset back to the same preferences file
 * that onCreate read.
 */
package com.obvanex.appcloud.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.ebook.PageBuffer;
import com.obvanex.appcloud.ebook.PageEndAttribute;
import com.obvanex.appcloud.ebook.PageWidget;
import com.obvanex.appmill_s239.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class EbookReaderActivity extends BaseActivity implements
		GestureDetector.OnGestureListener {
	/**
	 * Background thread running EbookInitTask, started at the end of onCreate.
	 */
	private Thread loadThread = null;
	/**
	 * Both bitmaps are screen-sized ARGB_8888, and each canvas draws into the bitmap of the same
	 * name.
	 */
	Bitmap frontBitmap;
	Bitmap backBitmap;
	Canvas frontCanvas;
	Canvas backCanvas;
	String bookUrl = "";
	String bookTitle = "";
	/**
	 * A BitmapRenderHandler, created in onCreate before the loading thread starts.
	 */
	Handler handler = null;
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Used both as the SharedPreferences name for the read position and as a cache file name,
	 * derived from bookUrl.
	 */
	String cacheFileName = "";
	PageBuffer pageBuffer;
	/**
	 * Created once in onCreate; the back key dismisses it and sets it to null.
	 */
	ProgressDialog progressDialog = null;
	String bookDir = "";
	/**
	 * Read from the intent extras; onFling uses their show state and text to set up the two
	 * end-page buttons.
	 */
	PageEndAttribute downloadButtonInfo = null;
	PageEndAttribute linkButtonInfo = null;
	/**
	 * From the "show_footer_page" extra, default 0; only the value 1 lets a fling open the end
	 * panel.
	 */
	int footerFlag;
	Context readerContext;

	/**
	 * The hide task runs at 200 ms and the show task at 300 ms on the Timer's own background
	 * thread, while the push_right_out animation plays on the panel.
	 */
	public final void hideNextPanel() {
		nextPanel.clearAnimation();
		TimerTask hideTask = new HideViewTimerTask(this);
		TimerTask showTask = new ShowViewTimerTask(this);
		Timer timer = new Timer();
		timer.schedule(hideTask, 200L);
		timer.schedule(showTask, 300L);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.push_right_out);
		nextPanel.startAnimation(animation);
	}

	public final void openExternalUri(String uriString) {
		// Null or empty strings are ignored, and a string that fails to parse also launches
		// nothing.
		if (uriString == null || uriString.length() <= 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = null;
		try {
			uri = Uri.parse(uriString);
		} catch (Exception e) {
			uri = null;
		}
		if (uri != null) {
			intent.setData(uri);
			this.readerContext.startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}

	/**
	 * Opens AppcloudActivity with the URL under the shared URL extra key, using the same slide
	 * transition as openExternalUri.
	 */
	public final void openAppcloud(String url) {
		Intent intent = new Intent();
		intent.setClass(readerContext, AppcloudActivity.class);
		String key = AppConstants.URL_EXTRA_KEY;
		intent.putExtra(key, url);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	GestureDetector gestureDetector;

	/**
	 * The launching intent must carry extras. Both PageEndAttribute extras are dereferenced in
	 * onFling without checks whenever footerFlag is 1.
	 */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The no-title feature must be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The display size drives the bitmaps, the page widget and the PageBuffer, so all of them
		// match the screen.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		setContentView(R.layout.read);
		gestureDetector = new GestureDetector(this);
		findViewById(R.layout.read);
		this.pageWidget = (PageWidget) findViewById(R.id.read_view);
		this.nextPanel = (RelativeLayout) findViewById(R.id.read_next);
		this.pageWidget.setScreenSize(screenWidth, screenHeight);
		readerContext = this;
		bookUrl = getIntent().getStringExtra("bookUrl");
		bookTitle = getIntent().getStringExtra("bookTitle");
		String key = "client_download_button";
		Bundle extras = getIntent().getExtras();
		downloadButtonInfo = (PageEndAttribute) extras.get(key);
		linkButtonInfo = (PageEndAttribute) getIntent().getExtras().get(
				"book_link_button");
		footerFlag = getIntent().getIntExtra("show_footer_page", 0);
		handler = new BitmapRenderHandler(this);

		// The dialog is built only when none exists, and it stays up while the background load
		// runs.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			OnDismissListener listener = new DismissListener(this);
			progressDialog.setOnDismissListener(listener);
			progressDialog.setMessage(getResources().getString(R.string.connection_net));
			progressDialog.show();
		}
		// Each bitmap takes 4 bytes per pixel: on a 720 x 1280 screen that is 3,686,400 bytes
		// apiece.
		frontBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);
		backBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);
		frontCanvas = new Canvas(frontBitmap);
		backCanvas = new Canvas(backBitmap);
		pageBuffer = new PageBuffer(screenWidth, screenHeight);
		cacheFileName = AppConstants.toFileName(bookUrl) + ".txt";
		SharedPreferences settings = readerContext.getSharedPreferences(
				cacheFileName, MODE_PRIVATE);
		// Both offsets default to 0, so a book opened for the first time starts at its beginning.
		int bufBegin = settings.getInt("bufBegin", 0);
		int bufEnd = settings.getInt("bufEnd", 0);
		this.pageBuffer.setBufBegin(bufBegin);
		this.pageBuffer.setBufEnd(bufEnd);
		Resources resources = getResources();
		// The bg drawable is scaled exactly to the screen size so it can serve as the full page
		// background.
		Bitmap templateBitmap = BitmapFactory.decodeResource(resources, R.drawable.bg);
		Bitmap background = ImageUtil.scaleExact(templateBitmap, screenWidth,
				screenHeight);
		this.pageBuffer.setBackground(background);
		this.pageWidget.setBitmaps(frontBitmap, frontBitmap);

		OnTouchListener touchListener = new PageTouchListener(this);
		pageWidget.setOnTouchListener(touchListener);

		// Loading runs off the UI thread so the progress dialog can show while the book is
		// prepared.
		Runnable task = new EbookInitTask(this);
		loadThread = (new Thread(task));
		loadThread.start();
		// Horizontal margin on both sides, half the vertical margin top and bottom: verticalMargin
		// 40 and horizontalMargin 30 give margins 30, 20, 30, 20.
		LinearLayout.LayoutParams nextPanelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		int margin_vertical = pageBuffer.verticalMargin;
		int margin_horizontal = pageBuffer.horizontalMargin;
		nextPanelParams.setMargins(margin_horizontal, margin_vertical / 2,
				margin_horizontal, margin_vertical / 2);
		nextPanel.setLayoutParams(nextPanelParams);
		nextPanel.setOnTouchListener(new ReaderTouchListener(this));
	}

	PageWidget pageWidget;
	RelativeLayout nextPanel;

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences settings = readerContext.getSharedPreferences(
				cacheFileName, Activity.MODE_PRIVATE);
		int bufBegin = pageBuffer.getBufBegin();
		// commit writes synchronously, so the position is stored before the activity can be
		// killed.
		settings.edit().putInt("bufBegin", bufBegin).commit();
	}

	public boolean onDown(MotionEvent e) {
		return true;
	}

	public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX,
			float velocityY) {
		// The second event being further right means a rightward fling; equal X values fall to the
		// else branch.
		if (event2.getX() > event.getX()) {
			// A rightward fling only acts while the end panel is visible, handing the refresh to
			// the UI thread and returning true.
			if (nextPanel.getVisibility() == View.VISIBLE) {
				Runnable task = new ReaderRefreshTask(this);
				runOnUiThread(task);
			} else {
				return false;
			}
		} else {
			// The end panel opens only once the book is loaded, the page view is visible and the
			// footer flag is 1; otherwise the fling is not consumed.
			if (pageBuffer == null || !pageBuffer.isLoaded()
					|| pageWidget.getVisibility() != View.VISIBLE
					|| footerFlag != 1) {
				return false;
			}
			TextView bookName = (TextView) findViewById(R.id.book_name);
			TextView currentTime = (TextView) findViewById(R.id.current_time);
			bookName.setText(bookTitle);
			// Builds a 24-hour "HH:MM" string: 3:07 PM gives 3 + 12 = 15 and "15:07", while 9:30
			// AM gives "09:30".
			Calendar calendar = Calendar.getInstance();
			int minutes = calendar.get(Calendar.MINUTE);
			int hours = calendar.get(Calendar.HOUR);
			int am_pm = calendar.get(Calendar.AM_PM);
			String calendarText;
			if (am_pm == Calendar.AM) {
				if (hours < 10) {
					calendarText = "0" + hours;
				} else {
					calendarText = "" + hours;
				}
			} else {
				hours += 12;
				calendarText = "" + hours;
			}

			if (minutes < 10) {
				calendarText = calendarText + ":0" + minutes;
			} else {
				calendarText = calendarText + ":" + minutes;
			}

			currentTime.setText(calendarText);
			Button skipButton = (Button) findViewById(R.id.read_skip);
			// Each end-page button is visible only when its show state is 1; text and click
			// listeners are reset on every fling.
			if (linkButtonInfo.getShowState() == 1) {
				skipButton.setVisibility(View.VISIBLE);
			} else {
				skipButton.setVisibility(View.GONE);
			}
			skipButton.setText(linkButtonInfo.getText());
			skipButton.setOnClickListener(new UrlGoClickListener(this));
			Button downloadButton = (Button) findViewById(R.id.read_download);
			if (downloadButtonInfo.getShowState() == 1) {
				downloadButton.setVisibility(View.VISIBLE);
			} else {
				downloadButton.setVisibility(View.GONE);
			}
			downloadButton.setText(downloadButtonInfo.getText());
			downloadButton.setOnClickListener(new UrlOpenClickListener(this));
			Button backButton = (Button) findViewById(R.id.read_back);
			OnClickListener backClick = new CloseClickListener(this);
			backButton.setOnClickListener(backClick);
			// Slides the panel in with push_left_in and hides the page view, so the next rightward
			// fling sees the panel visible.
			if (footerFlag == 1) {
				nextPanel.clearAnimation();
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.push_left_in);
				nextPanel.startAnimation(animation);
				nextPanel.setVisibility(View.VISIBLE);
				pageWidget.setVisibility(View.GONE);
			}

		}

		return true;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back dismisses a showing progress dialog first, then finishes the activity and still
		// passes the key to the superclass.
		case KeyEvent.KEYCODE_BACK:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.setCancelable(true);
				progressDialog.dismiss();
				progressDialog = null;
			}
			finish();
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
}
