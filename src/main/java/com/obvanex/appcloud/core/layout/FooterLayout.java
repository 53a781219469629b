/*
 * Builds a paged footer bar of ButtonView items from a JSON array and lets the user swipe between
 * its pages. parseItems lays the items out in a TableLayout inside a HorizontalScrollView, and
 * each row is pageCount screens wide. buildIndicators adds one radio dot per page, and
 * scrollToPage keeps currentPage, the scroll offset and the checked dot in step. Touches on the
 * scroll view go to a GestureDetector: onScroll drags the bar, onFling turns a page, and a
 * half-screen snap runs on release when no fling fired. The selection is kept in the static
 * selectedItemId and previousItemId and is changed by selectionListener, which button listeners,
 * parseItems and the browser key/value listener all call.
 */
package com.obvanex.appcloud.core.layout;

import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.BadgeItem;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.bridge.UrlUtils;
import com.obvanex.appcloud.core.anim.FlipAnimation;
import com.obvanex.appcloud.core.dispatch.IntAction;
import com.obvanex.appmill_s239.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGestureListener itself so the detector created in the constructor reports straight
 * to these callbacks; only onFling and onScroll act on the bar.
 */
public final class FooterLayout extends BaseLayout implements
		GestureDetector.OnGestureListener {
	
	//表格布局
	private TableLayout itemTable;
	
	//指示点
	private RadioGroup indicatorGroup;
	
	//底部大背景容器
	private LinearLayout bottomContainer;

	/**
	 * sv scrolls horizontally over itemTable; scrollToPage sets its offset to currentPage *
	 * ImageUtil.screenWidth.
	 */
	HorizontalScrollView sv;
	/**
	 * Zero-based page index; it is reset to 0 whenever a layout is built and otherwise changed
	 * only through scrollToPage, which keeps it within 0..pageCount-1.
	 */
	int currentPage;
	/**
	 * 页数
	 */
	private  int pageCount ;

	
	GestureDetector detector;
	/**
	 * Set by onFling and cleared at the start of every touch event, so on ACTION_UP it tells
	 * whether this gesture already turned a page.
	 */
	boolean  isScrolling;
	
	/**
	 * Page p's indicator dot gets the id p + indicatorIdBase, which is how scrollToPage finds the
	 * dot to check.
	 */
	private final int indicatorIdBase = 100;
	
	
	/**
	 * 当前选中的item的桌面应用编号
	 */
	public static int selectedItemId = -1;
	//// 上一个选中的item的桌面应用编号
	public static int previousItemId = -1;
	//列数
	private int columnCount;

	//行数
	private int rowCount;

	//布局类型0、嵌入式布局1、覆盖式布局2
	private int layoutType = 0;
	
	//对齐方式 1--顶部对齐，2--垂直居中，3--底部对齐
	private int alignMode = 3;

	//显示方式 1单页表格，2对齐方式,3中间悬浮
	private int displayMode = 3;

	
	@Override
	public boolean onDown(MotionEvent arg0) {
		
		// The return value has no effect, because the touch listener ignores
		// detector.onTouchEvent's result and always returns true.
		return false;
	
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
        Log.v("footer", "xxx-: fling:" + velocityX);
    	// e1 is only logged here; the page turn below uses velocityX alone.
    	if(e1==null)
    		Log.v("footer", "xxx-: touch event1 is null:" + velocityX);

		// velocityX is in pixels per second, and a negative value means the finger moved left,
		// which brings in the next page. Example: -800 on page 0 calls scrollToPage(1), while 200
		// stays below the threshold and snaps back to page 0.
		if (Math.abs(velocityX) > 300 ) {
			 if(velocityX < 0){
				 scrollToPage(currentPage + 1) ;
			 }
			 else{
				 scrollToPage(currentPage - 1) ;
				 
			 }
		} else {
			scrollToPage(currentPage) ;
		}
		// Marks this gesture as handled so the ACTION_UP snap in the touch listener is skipped.
		isScrolling=true;
		return false;
	
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
        Log.v("footer", "xxx-: scroll,distanceX=" + distanceX + "--xoffset:" + sv.getScrollX());

        // distanceX is the movement since the previous onScroll, positive when the finger moves
        // left, so scrollBy makes the bar follow the finger; the vertical distance is ignored.
        sv.scrollBy((int)distanceX, 0);
	
		return false;
	}

	
	@Override
	public void onShowPress(MotionEvent arg0) {

	}


	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	
	
//点击底部按钮的消息处理接口
public IntAction selectionListener = new IntAction(){

	@Override
public void onIndex(int id) {
		
		// Re-selecting the already selected id does nothing. Items are matched by model.viewId,
		// not by position.
		if(selectedItemId<0 || selectedItemId !=id){
			// The old selection is cleared and the matching item is selected in one pass over
			// every item. If no item's viewId equals id, the old item is still cleared but
			// selectedItemId keeps its old value.
			for(ButtonView item: (List<ButtonView>) items){
				// Captured before setSelectedState(false) so the check at the end of this loop
				// body still knows the item was selected.
				boolean leaving = item.isSelectedState();
				if(item.isSelectedState()){
					item.setSelectedState(false);
					// previousItemId is static and keeps its value across calls and footer
					// instances. Only the item left in this pass runs its leave callback
					// (onLeaveCallback) below.
					previousItemId=item.model.viewId;
				}

				
				if(!item.isSelectedState() && id == item.model.viewId){
					selectedItemId=id;
					item.setSelectedState(true);
				}				

				if(leaving){
					String onLeaveCallback = item.model.onLeaveCallback;
					if (onLeaveCallback != null) {
						// Hands the script text to the root layout to run after the selection
						// state has been updated.
						activity.rootLayout.loadScript(onLeaveCallback);
					}					
				}

			}
		
		}

	}
};



	/**
	 * 查找是否在快捷图标中存在对应的条目，有则返回对应ID，否则返回-1；
	 * @param item
	 * @return 对应的快捷方式ID,-1表示是非快捷方式
	 */
	public int findItemId(String item){

		int id=-1;
		String key,value;

		// Returns the viewId of the first button, in items order, whose href matches item
		// according to UrlUtils.isSameUrlParams; buttons with a null or empty href are skipped.
		for (int i=0; i<items.size(); i++) {
			key = ((ButtonView)items.get(i)).model.href;  //名称
			value =((ButtonView)items.get(i)).model.target; //快捷id
			
			if(!(key!=null && key.length()>0)){
				continue;
			}

			if(UrlUtils.isSameUrlParams(item, key)){
				id=((ButtonView)items.get(i)).model.viewId;
				break;
			}
		}
				
		return id;
	}

	@Override
	protected void onItemAdded(BadgeItem item) {
		// Looks up the button whose sname equals the badge name and shows the count as text; a
		// badge with no matching button is dropped.
		ButtonView v = findItem(items, "sname", item.name);
		if (v != null) {
			v.showBadge(Integer.toString(item.count));
		}
	}

	/**
	 * items list of ButtonView
	 */
	List items = new ArrayList();

	@Override
	public void parseItems(JSONArray array) {
		// A null or empty array leaves the current buttons, pages and indicators as they are.
		if(array == null || array.length() == 0)
			return;
		// displayMode is set to 1 just before the switch, so the single-table branch is the one
		// that runs and the value from applyStyle is replaced.
		displayMode = 1 ;
		switch (displayMode) {
		case  1 :{  //单页表格布局
			currentPage = 0;
			pageCount = 0;
			// Clearing the table and items first makes a second call replace the footer instead of
			// appending to it.
			itemTable.removeAllViews();
			items.clear();
			// Columns are capped at the item count. For example, 3 items with columnCount 5 give 3
			// columns and itemWidth = screenWidth / 3.
			int column = columnCount > array.length() ? array.length()
					: columnCount;
			int rowNum = array.length() / column; // 行数
            if (rowNum < rowCount) rowNum = rowCount;   //C 填行
			itemWidth = ImageUtil.screenWidth / column;
			// pageCount is a ceiling division of the item count by cells per page. Example: 7
			// items, 5 columns and 1 row give perRowNumber 1 and pageCount (7 + 4) / 5 = 2.
			int perRowNumber = array.length() / (rowNum * column);  //每行条目-基数
			pageCount = (array.length() + rowNum * column - 1) / (rowNum * column);
			
			buildIndicators(pageCount);
			
			// left counts the items beyond full multiples of rowNum * column and is handed out one
			// column's worth per row. Continuing the 7-item example: left = 2, so row 0 gets 5 +
			// (2 - 5 + 5) = 7 items, and that single row spans both pages.
			int left = array.length() % (rowNum * column);
			int startPosition = 0;
			for (int i = 0; i < rowNum; i++) {
				int rowNumItems = perRowNumber * column;
				left = left - column;
				if (left >= 0) {
					rowNumItems += column;
				} else if (left < 0) {
					rowNumItems += left + column;
				}
				if (left < 0) {
					left = 0;
				}
				// 遇到非对象条目时整行不添加
				TableRow row = new TableRow(activity);
				boolean rowComplete = true;
				int position = startPosition;
				for (int j = 0; j < rowNumItems; j++) {
					JSONObject cellOptions = array.optJSONObject(position++);
					if (cellOptions == null) {
						rowComplete = false;
						break;
					}
					
					ButtonView button = new ButtonView(activity);
					button.loadConfig(cellOptions);
					// A rebuilt footer reselects the button whose viewId equals the static
					// selectedItemId and flips it for 500 ms, so the selection survives a reparse.
					if(selectedItemId!=-1&&selectedItemId==button.model.viewId){
						button.setSelectedState(true);
						Animation animation = new FlipAnimation();
						animation.setDuration(500);
						button.button.startAnimation(animation);
					}
					
					button.refresh();
					button.setListener(this.selectionListener);
					
					TableRow.LayoutParams cellParams = new TableRow.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					cellParams.gravity = Gravity.CENTER;
					cellParams.topMargin = 0;
					cellParams.bottomMargin = 0;
					// A weight of 1 on every cell spreads the row's width evenly between its
					// buttons.
					cellParams.weight=1f;
					row.addView(button, j, cellParams);
					items.add(button);
				}
				if (rowComplete) {
					// Each row is pageCount screens wide, which lines its pages up with the page *
					// screenWidth offsets used by scrollToPage.
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(
							pageCount * ImageUtil.screenWidth, LayoutParams.WRAP_CONTENT);
					params.width = pageCount * ImageUtil.screenWidth;
					params.gravity = Gravity.CENTER_VERTICAL;
					itemTable.addView(row, params);
				}
				// startPosition advances even when a row was dropped, so later rows still read
				// their own slice of the array.
				startPosition += rowNumItems;
			}			
			
			//默认第一个为活动的
			if(selectedItemId==-1){
				// Runs only when no item has been selected yet in any footer, because
				// selectedItemId is static. It selects the item whose viewId is 0, if one exists.
				this.selectionListener.onIndex(0);
			}
			
			
		}break;
		case  2:   //对齐方式布局	
			buildAlignedLayout(array);
				
			break;
		case  3:   //中间悬浮布局
			buildFloatingLayout(array);
			
			break;
			
		}
		
		
	}

	private  int itemWidth;
	
	@Override
	public void applyStyle(JSONObject style) {
		super.applyStyle(style);
		
		if (style != null) {
			
			// This value from the style object picks which anchoring is posted below; layoutType
			// is then overwritten from layoutStyle.layout further down.
			if (!style.isNull("layout")) {
				layoutType = JsonUtil.optInt(style, "layout", layoutType);
			}
			if (layoutType == 2) {
				// Overlay mode: the posted change aligns layoutView's bottom with layout_bottom
				// and clears its ABOVE rule (an anchor of 0 removes a rule). The cast requires
				// layoutView to sit in a RelativeLayout by the time the runnable runs.
				bottomContainer.post(new Runnable() {
					
					@Override
					public void run() {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutView
								.getLayoutParams();
						params.addRule(RelativeLayout.ABOVE, 0);
						params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout_bottom);
						layoutView.setLayoutParams(params);
					}
				});
			}
			else if (layoutType == 1) {
				// Embedded mode does the reverse: layoutView is placed above layout_bottom and its
				// ALIGN_BOTTOM rule is cleared.
				bottomContainer.post(new Runnable() {
					
					@Override
					public void run() {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutView
								.getLayoutParams();
						params.addRule(RelativeLayout.ABOVE, R.id.layout_bottom);
						params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
						layoutView.setLayoutParams(params);
					}
				});
			}
			
			// These come from layoutStyle, not from the style object, and take effect on the next
			// parseItems or build call. columnCount and rowCount set the grid, and alignMode is
			// read by buildAlignedLayout.
			rowCount = layoutStyle.row;
			columnCount = layoutStyle.column;
			//显示方式 1单页表格，2对齐方式,3中间悬浮
			displayMode =  layoutStyle.displayMode ;
			layoutType = layoutStyle.layout ;
			//对齐方式 1--顶部对齐，2--垂直居中，3--底部对齐
			alignMode = layoutStyle.align;

		}
	}

	/**
	 * build indicator
	 * indicator used to class widget showing the screen
	 * pageCount represents the number of page
	 * 
	 * @param pageCount
	 */
	private void buildIndicators(int pageCount) {
		// Old dots are removed first, and with fewer than two pages no dots are added, so a
		// single-page footer shows no indicator.
		indicatorGroup.removeAllViews();
		indicatorGroup.clearCheck();
		
		if (pageCount < 2) {
			return;
		}
		
		for (int i = 0; i < pageCount; i++) {
			RadioButton radioButton = new RadioButton(activity);
			radioButton.setId(i + indicatorIdBase);
			radioButton.setButtonDrawable(R.drawable.indicator);
			// Each dot is a square 10 units on a side, scaled through ImageUtil.scaleWidth.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ImageUtil.scaleWidth(10), ImageUtil.scaleWidth(10));
			indicatorGroup.addView(radioButton, params);
		}
		
		// The first dot is checked because every build starts at page 0.
		indicatorGroup.check(indicatorIdBase);
	}
	
	public FooterLayout(AppcloudActivity act) {
		
		super(act);
		
		
		// Builds the tree bottomContainer (vertical) → sv → itemTable, with indicatorGroup below
		// sv, and hands bottomContainer to the base class as its container.
		bottomContainer = new LinearLayout(activity);
		bottomContainer.setId(R.id.bottom);
		bottomContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		bottomContainer.setLayoutParams(bottomLayoutParams);
		
		sv = new HorizontalScrollView(activity);
		sv.setId(R.id.footer_container);
		android.widget.LinearLayout.LayoutParams LLparam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		sv.setLayoutParams(LLparam);

		FrameLayout.LayoutParams row = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		itemTable = new TableLayout(activity);
		itemTable.setId(R.id.footer_main);
		indicatorGroup = new RadioGroup(activity); //页面指示器
		indicatorGroup.setId(R.id.indicator);
		indicatorGroup.setOrientation(RadioGroup.HORIZONTAL);
		indicatorGroup.setLayoutParams(new RadioGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		

		sv.addView(itemTable, row);
		
		bottomContainer.addView(sv);
		bottomContainer.addView(indicatorGroup);
		
		setContainer(bottomContainer);
		
		// Stretching all columns lets the cells fill the width given to each row.
		itemTable.setStretchAllColumns(true);
		
		// Defaults of one row and five columns, used until applyStyle supplies layoutStyle values.
		columnCount = 5;
		rowCount = 1;

		detector = new GestureDetector(this);
		currentPage= 0;
		pageCount =0;
		
		sv.setOnTouchListener(new View.OnTouchListener() {
		     public boolean onTouch(View v, MotionEvent event) {
		  	   // The flag is cleared before the event reaches the detector. onFling runs inside
		  	   // detector.onTouchEvent on ACTION_UP and sets it back to true, so a fling and the
		  	   // half-screen snap below never both run for one gesture.
		  	   isScrolling=false;
		  	   
		  	   detector.onTouchEvent(event);
		  	   
		  	   if(event!=null ){
					if ( event.getAction() == MotionEvent.ACTION_UP ) {
						if(!isScrolling){ //fling事件捕获不到问题
							int xoffset = sv.getScrollX();
							// Without a fling, release snaps by distance. With screenWidth 1080 on
							// page 0, an offset of 540 or more moves to page 1 and anything less
							// stays on page 0; a move back needs an offset below currentPage *
							// 1080 - 540.
							if(xoffset>=currentPage*ImageUtil.screenWidth+ImageUtil.screenWidth/2){
								scrollToPage(currentPage+1);
							}
							else if(xoffset < currentPage * ImageUtil.screenWidth-ImageUtil.screenWidth/2 ){
								scrollToPage(currentPage-1);
							}
							else{
								scrollToPage(currentPage);
							}
						 }		
					}
				}
		  	   
		  	   // Returning true consumes every event, so the HorizontalScrollView's own touch
		  	   // scrolling never runs and all movement comes from onScroll, onFling and the snap.
		  	   return true;

		     }
		 });
		
		isScrolling = false;
		
		//监控ca:key value总线，同步ui状态
		StringPairListener valueListener = new StringPairListener(){

		@Override
		public void onValueChanged(String key, String value) {
				
				String itemId=null ;//
				// key is parsed as a URL query, and value names the parameter that carries the
				// item id. Example: key "a=1&tab=3" with value "tab" calls findItem(items, "tab",
				// "3") and selects that button's viewId.
				Map<String, String> urlvalues = UrlUtils.parseQuery(key);
				if(urlvalues.containsKey(value)){
					itemId=urlvalues.get(value);
				}
				
				if(! (itemId!=null) ) return;
				if(selectionListener==null) return;

				ButtonView item = findItem(items, value, itemId);
				if(item!=null){
					selectionListener.onIndex(item.model.viewId);
				}

			}

		};
		
		// The listener is handed to the main layout's browser, which calls onValueChanged.
		activity.mainLayout.browser.setJsCallback( valueListener);

	}

	
	private void scrollToPage(int p){
		// Out-of-range pages are ignored and leave currentPage, the offset and the checked dot
		// unchanged; with pageCount 0 every call returns here.
		if(p<0 || p>=pageCount) return;
		currentPage=p;
		sv.scrollTo(currentPage*ImageUtil.screenWidth,0);
		indicatorGroup.check(currentPage+indicatorIdBase);
	}

	// 固定集中菜单方式
	private void buildFloatingLayout(JSONArray array) {
        JSONObject appObj1= array.optJSONObject(0);
        JSONObject appObj2= array.optJSONObject(0);
        JSONObject appObj3= array.optJSONObject(0);
        JSONObject appObj4= array.optJSONObject(0);
        JSONObject appObj5= array.optJSONObject(0);
        JSONObject appObj6= array.optJSONObject(0);
        JSONObject appObj7= array.optJSONObject(0);
        JSONObject appObj8= array.optJSONObject(0);

        try {
            appObj1.put("viewId",5);
            appObj2.put("viewId",6);
            appObj3.put("viewId",7) ;
            appObj4.put("viewId",8) ;
            appObj5.put("viewId",9) ;
            appObj6.put("viewId",10) ;
            appObj7.put("viewId",11) ;
            appObj8.put("viewId",12) ;
            array.put(appObj1);
            array.put(appObj2);
            array.put(appObj3);
            array.put(appObj4) ;
            array.put(appObj5) ;
            array.put(appObj6) ;
            array.put(appObj7) ;
            array.put(appObj8) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Two rows are used regardless of the row count from the style.
        rowCount =2  ; //浮动菜单2行
        // Unlike parseItems, each call adds a new view tree to the activity's main_layout: hv1
        // fills it, inRelativelayout is centred in hv1, and the scroll view holding table tl sits
        // inside.
        final RelativeLayout rl_mainlayout = (RelativeLayout) activity.findViewById(R.id.main_layout);

        final TableLayout  tl = new TableLayout(activity);

        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams
                (itemWidth ,
                        LayoutParams.WRAP_CONTENT);
        tlp.gravity = Gravity.CENTER;
        tlp.topMargin = 0;
        tlp.bottomMargin = 0;

        RelativeLayout hv1 = new RelativeLayout(activity);
        RelativeLayout.LayoutParams padparam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        HorizontalScrollView hscrollview = new HorizontalScrollView(activity);
        FrameLayout.LayoutParams iparam =new FrameLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout inRelativelayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams inrlparam = new RelativeLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        inrlparam.addRule(RelativeLayout.CENTER_IN_PARENT);

        inrlparam.alignWithParent=true;
        hscrollview.setHorizontalScrollBarEnabled(false);
        rl_mainlayout.addView(hv1, padparam);
        hv1.addView(inRelativelayout,inrlparam);

        inRelativelayout.addView(hscrollview, iparam);

        hscrollview.addView(tl, tlp);
		
        currentPage = 0;
        pageCount = 0;
        // itemWidth uses columnCount without capping it at the item count, unlike parseItems.
        itemWidth=ImageUtil.screenWidth/columnCount;
        
        int column = columnCount;
        int rowNum = rowCount;   //C 填行
        // The row split matches parseItems, but rows come from buildRow and are added to tl
        // instead of itemTable.
        int perRowNumber = array.length() / (rowNum * column);  //每行条目
        pageCount = (array.length() + rowNum * column - 1) / (rowNum * column);

        buildIndicators(pageCount);

        int left = array.length() % (rowNum * column);
        int startPosition = 0;
        for (int i = 0; i < rowNum; i++) {
            int rowNumItems = perRowNumber * column;
            left = left - column;
            if (left >= 0) {
                rowNumItems += column;
            } else if (left < 0) {
                rowNumItems += left + column;
            }
            if (left < 0) {
                left = 0;
            }
            TableRow row = buildRow(array, startPosition, rowNumItems);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    pageCount * ImageUtil.screenWidth, LayoutParams.WRAP_CONTENT);
            params.width = pageCount * ImageUtil.screenWidth;
            params.gravity = Gravity.CENTER_VERTICAL;
            tl.addView(row, params);
            startPosition += rowNumItems;
        }		
	}


	/*
	 *  对齐方式布局
	 */
	private void buildAlignedLayout(JSONArray array) {
        JSONObject appObj1= array.optJSONObject(0);
        JSONObject appObj2= array.optJSONObject(0);
        JSONObject appObj3= array.optJSONObject(0);
        JSONObject appObj4= array.optJSONObject(0);
        JSONObject appObj5= array.optJSONObject(0);
        JSONObject appObj6= array.optJSONObject(0);
        JSONObject appObj7= array.optJSONObject(0);
        JSONObject appObj8= array.optJSONObject(0);

        try {
            appObj1.put("viewId",5);
            appObj2.put("viewId",6);
            appObj3.put("viewId",7) ;
            appObj4.put("viewId",8) ;
            appObj5.put("viewId",9) ;
            appObj6.put("viewId",10) ;
            appObj7.put("viewId",11) ;
            appObj8.put("viewId",12) ;
            array.put(appObj1);
            array.put(appObj2);
            array.put(appObj3);
            array.put(appObj4) ;
            array.put(appObj5) ;
            array.put(appObj6) ;
            array.put(appObj7) ;
            array.put(appObj8) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }

	    final RelativeLayout rl_mainlayout = (RelativeLayout) activity.findViewById(R.id.main_layout);
	    final TableLayout  tl = new TableLayout(activity);
        rowCount = 2;
	    TableLayout.LayoutParams tlp = new TableLayout.LayoutParams
                (itemWidth ,LayoutParams.WRAP_CONTENT);
        tlp.gravity = Gravity.CENTER;
        tlp.topMargin =0 ;
        tlp.bottomMargin = 0;
        
	    RelativeLayout hv1 = new RelativeLayout(activity);
	    RelativeLayout.LayoutParams padparam = new RelativeLayout.LayoutParams(
	            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    // alignMode 1 pins hv1 to the top of main_layout, 3 to the bottom and 2 to the centre; any
	    // other value adds no rule, which leaves hv1 at the top-left.
	    switch(alignMode){
		    case 1:{
		    	padparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    } break;
		    case 3: {
		    	padparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    } break;
		    case 2: {
		    	padparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		    } break;	    
	    }
	    
	    padparam.alignWithParent=true;

        HorizontalScrollView hscrollview = new HorizontalScrollView(activity);
        FrameLayout.LayoutParams iparam =new FrameLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        hscrollview.setHorizontalScrollBarEnabled(false);
        rl_mainlayout.addView(hv1, padparam);
        // Here the scroll view goes straight into hv1, which wraps its content, instead of being
        // centred inside an extra RelativeLayout.
        hv1.addView(hscrollview, iparam);
        hscrollview.addView(tl, tlp);

        currentPage = 0;
        pageCount = 0;
        itemWidth=ImageUtil.screenWidth/columnCount;
        
        int column = columnCount;
        int rowNum = rowCount;   //C 填行
        int perRowNumber = array.length() / (rowNum * column);  //每行条目
        pageCount = (array.length() + rowNum * column - 1) / (rowNum * column);

        buildIndicators(pageCount);

        int left = array.length() % (rowNum * column);
        int startPosition = 0;
        for (int i = 0; i < rowNum; i++) {
            int rowNumItems = perRowNumber * column;
            left = left - column;
            if (left >= 0) {
                rowNumItems += column;
            } else if (left < 0) {
                rowNumItems += left + column;
            }
            if (left < 0) {
                left = 0;
            }
            TableRow row = buildRow(array, startPosition, rowNumItems);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    pageCount * ImageUtil.screenWidth, LayoutParams.WRAP_CONTENT);
            params.width = pageCount * ImageUtil.screenWidth;
            params.gravity = Gravity.CENTER_VERTICAL;
            tl.addView(row, params);
            startPosition += rowNumItems;
        }
		
	}

	/**
	 * Builds one TableRow from colNumItems entries starting at start; each entry becomes a
	 * ButtonView wired to selectionListener and added to items. Returns null for a null array or
	 * as soon as an entry is not a JSON object.
	 */
	private TableRow buildRow(JSONArray array, int start, int colNumItems) {
		
		if (array == null) {
			return null;
		}
		
		TableRow tr = new TableRow(activity);
		
		for (int i = 0; i < colNumItems; i++) {
			JSONObject cellOptions = array.optJSONObject(start++);
			if (cellOptions == null) {
				return null;
			}
			
			ButtonView button = new ButtonView(activity);
			
			button.loadConfig(cellOptions);
			// Restores the static selection as parseItems does, but without the flip animation.
			if(selectedItemId!=-1&&selectedItemId==button.model.viewId){
				button.setSelectedState(true);
			}	
			
			button.refresh();		
		
			button.setListener(this.selectionListener);
			
			TableRow.LayoutParams params = new TableRow.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.topMargin = 0;
			params.bottomMargin = 0;
			params.weight=1f;
			tr.addView(button, i, params);
			items.add(button);
		}

		return tr;
	}

	
}
