/*
 * Horizontally paged grid of share buttons with a radio-button page indicator. applyStyle sets the
 * grid limits from layoutStyle and positions layoutView; parseItems then splits the JSON items
 * into rows of ButtonViews laid across pageCount screen widths inside a HorizontalScrollView.
 * Paging is manual: PagerTouchListener feeds touches to gestureDetector and onScroll drags the
 * scroller. onFling or the release snap then calls scrollToPage, which scrolls by whole screen
 * widths and checks the matching indicator button. currentPage, pageCount, flinging and items are
 * package-visible so the listener classes can share them.
 */
package com.obvanex.appcloud.core.layout;

import android.util.Log;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.core.dispatch.IntAction;
import com.obvanex.appmill_s239.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SharePagerLayout extends BaseLayout implements GestureDetector.OnGestureListener {

	public static String NAME="share";
	
	public static ButtonView sharedItem = null;
	
	private TableLayout pageTable;
	
	private RadioGroup indicator;
	
	
	private LinearLayout root;
	HorizontalScrollView scroller;
	private int itemWidth;
	/**
	 * Indicator button ids are the page index plus this offset, so page 0 has id 100.
	 */
	private final int indexOffset = 100;
	/**
	 * Holds every ButtonView made by addRow; parseItems clears it and PageSelectListener walks it.
	 */
	List items = new ArrayList();
	
	private int maxPerPage;
	private int maxRows;
	
	GestureDetector  gestureDetector;
	int currentPage;
	private int pageCount;
	/**
	 * Set by onFling and cleared by PagerTouchListener at the start of each touch, which skips its
	 * snap while the flag is set.
	 */
	boolean flinging;
	
	/**
	 * Given to every button in addRow; it is a PageSelectListener unless replaced before
	 * parseItems.
	 */
	public IntAction listener;
	
	
	
	public SharePagerLayout(AppcloudActivity context) {
		super(context);
		root = new LinearLayout(activity);
		root.setId(R.id.share);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);
		
		scroller = new HorizontalScrollView(activity); 
		scroller.setId(R.id.share_container);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		scroller.setLayoutParams(lp);
		
		
		TableLayout.LayoutParams lp1 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.CENTER_VERTICAL;
		pageTable = new TableLayout(activity);
		pageTable.setId(R.id.share_main);
		
		indicator = new RadioGroup(activity);
		indicator.setId(R.id.indicator);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		indicator.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		scroller.addView(pageTable, lp1);
		root.addView(scroller);
		root.addView(indicator);
		setContainer(root);
		
		
		maxPerPage = 5;
		maxRows = 1;
		gestureDetector = new GestureDetector(this);
		currentPage = 0;
		pageCount = 0;
		scroller.setOnTouchListener(new PagerTouchListener(this));
		flinging = false;
		listener = new PageSelectListener(this);
	}

	void scrollToPage(int pageIndex) {
		// Out-of-range indices change nothing, so a request for the page before the first or after
		// the last is ignored.
		if (pageIndex >= 0 &&  pageIndex < pageCount ) {
			scroller.scrollTo(pageIndex* ImageUtil.screenWidth, 0);
			currentPage = pageIndex;
			
			indicator.check(currentPage + indexOffset);
		}
	}

	/**
	 * Adds one TableRow holding up to length buttons from data, starting at startIndex. A missing
	 * or non-object entry ends the method at once, and the row built so far is never attached to
	 * pageTable. The row is pageCount screen widths wide, so one row spans all pages and each
	 * button has weight 1 within it.
	 */
	private void addRow(JSONArray data, int startIndex, int length) {
		if (data == null) return;
		TableRow row = new TableRow(activity);
		for (int i = 0; i < length; i++) {
			JSONObject subData = data.optJSONObject(startIndex++);
			if (subData == null) {
				return;
			}
			ButtonView view = new ButtonView(activity);
			view.loadConfig(subData);
			view.refresh();
			view.setListener(listener);
			view.markLongPressed();
			view.touchDispatcher.add(new ItemClickListener(this, view));
			
			TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.weight = 1;
			lp.topMargin = 0;
			lp.bottomMargin = 0;
			row.setGravity(Gravity.CENTER);
			row.addView(view, i, lp);
			items.add(view);
		}
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(pageCount  *ImageUtil.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.width = pageCount  *ImageUtil.screenWidth;
		lp.gravity = Gravity.CENTER_VERTICAL;
		pageTable.addView(row, lp);
	}

	/** 解析items，更新item view */
	@Override
	public final void parseItems(JSONArray data) {
		// Null or empty data returns early and leaves the current buttons and pages as they were.
		if(data == null || data.length() == 0) return;
		
		items.clear();
		currentPage = 0;
		pageCount = 0;
		pageTable.removeAllViews();
		
		// Worked case with 7 items, maxPerPage 5 and maxRows 1: perPage 5, rowsPerPage 1, pageSize
		// 1, pageCount (7+4)/5 = 2, remaining 2.
		int perPage = maxPerPage > data.length() ? data.length() : maxPerPage;
		int rowsPerPage = data.length() / perPage;
		if (rowsPerPage >= maxRows) {
			rowsPerPage = maxRows;
		}
		itemWidth = ImageUtil.screenWidth / perPage;
		
		int pageSize = data.length() / (perPage * rowsPerPage);
		pageCount = (data.length() + rowsPerPage * perPage - 1) / (perPage * rowsPerPage);
		int remaining = data.length() % (perPage * rowsPerPage);
		
		int curPageCount = pageCount;
		
		indicator.removeAllViews();
		indicator.clearCheck();
		// Indicator buttons are created only when there are at least two pages.
		if (curPageCount >= 2) {
			for (int i = 0; i < curPageCount; i++) {
				RadioButton button = new RadioButton(activity);
				button.setId(i + indexOffset);
				button.setButtonDrawable(R.drawable.indicator);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ImageUtil.scaleWidth(10), ImageUtil.scaleWidth(10));
				indicator.addView(button, lp);
			}
			indicator.check(indexOffset);
 		}
		
		// Each row gets pageSize × perPage items plus up to perPage of the remainder. With 7
		// items, row 0 gets 5 + 2 = 7, so all items sit in one row across two pages. With 12 items
		// and 2 rows, the rows get 7 and 5.
		for (int i = 0, entry = 0; i < rowsPerPage; i++) {
			int length = pageSize * perPage;
			if (  (remaining -= perPage) >= 0) {
				length += perPage;
			} else if (remaining < 0) {
				length += (remaining + perPage);
			}
			if (remaining < 0) remaining = 0;
		
			addRow(data, entry, length);
			entry += length;
		}
	}

	/** 应用布局样式 */
	@Override
	public final void applyStyle(JSONObject jStyle) {
		// The base style is applied even for a null jStyle; only the handling below is skipped.
		super.applyStyle(jStyle);
		if(jStyle == null) return;
		if(!jStyle.isNull("layout")){
			selectedIndex = JsonUtil.optInt(jStyle, "layout", selectedIndex);
		} 
		// The final selectedIndex follows the gallery's single-picture flag, 2 when set and 1
		// otherwise, and replaces any layout value read above.
		if (activity.uiController.gallery.isViewSinglePicFlag()) {
			selectedIndex = 2;
		} else {
			selectedIndex = 1;
		}
		//根据选择项对布局做调整
		//alignBottom/above
		if (selectedIndex == 2) {
			// Posted to root, so the rule change runs later from the UI thread queue instead of
			// during this call.
			root.post(new AlignBottomRunnable(this));
		} else if (selectedIndex == 1) {
			 root.post(new AboveRunnable(this));
		}
		// parseItems reads these, so it must run after applyStyle to use the styled grid size.
		maxRows = layoutStyle.row;
		maxPerPage = layoutStyle.column;
	}
	
	@Override
	public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		Log.v("footer", "xxx-: fling:" + velocityX);
		
		if (event1 == null) {
			Log.v("footer", "xxx-: touch event1 is null:" + velocityX);
		}
		
		// Speeds above 300 change the page: a negative velocityX, which is a leftward fling, goes
		// to the next page.
		if (Math.abs(velocityX) > 300) {
			if (velocityX < 0) {
				scrollToPage(currentPage + 1);
				
			} else {
				scrollToPage(currentPage - 1);
			}
		} else {
			scrollToPage(currentPage);
		}
		
		flinging = true;
		
		return false;
	}
	
	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
		// The scroller is moved by hand because PagerTouchListener consumes its touch events.
		Log.v("footer", "xxx-: scroll,distanceX=" + distanceX + "--xoffset:" + scroller.getScrollX());
		scroller.scrollBy((int)distanceX, 0);
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
		
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
