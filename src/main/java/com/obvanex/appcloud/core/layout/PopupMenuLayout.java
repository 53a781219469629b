/*
 * Popup grid menu. parseItems fills a TableLayout with rows of ButtonViews, applyStyle configures
 * the PopupWindow around that table, and show toggles the window at the bottom of appConfig.
 * applyStyle must run before parseItems, because the grid size comes from layoutStyle.row and
 * column. It must also run before show, because it sets the window's content view.
 */
package com.obvanex.appcloud.core.layout;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appmill_s239.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PopupWindow弹出菜单
 */
public final class PopupMenuLayout extends BaseLayout  {
	public static String NAME="popmenu";
	public PopupWindow popupWindow=null;
	public TableLayout menuLayout;
	
	public PopupMenuLayout(AppcloudActivity context) {
		super(context);
		menuLayout = new TableLayout(activity);
		setContainer(menuLayout);
		popupWindow = new PopupWindow(activity);
	
	}
	
	/**
	 * Toggles the menu: a showing popup is closed, otherwise it opens only when
	 * layoutStyle.enabled is set.
	 */
	public final void show() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else if (layoutStyle.enabled) {
			popupWindow.update();
			popupWindow.showAtLocation(appConfig, Gravity.BOTTOM, 0, 0);
		}
	}

	/** 解析items，更新item view */
	@Override
	public final void parseItems(JSONArray items) {
		if (items == null)
			return;

		menuLayout.removeAllViews();
		// Builds row × column cells. The cell at a given row and column takes item row * column +
		// col, so with 2 columns the cell at row 1, column 0 takes item 2.
		for (int i_line = 0; i_line < layoutStyle.row; i_line++) {
			TableRow row = new TableRow(activity);
			for (int i = 0; i < layoutStyle.column; i++) {
				JSONObject subData = JsonUtil.getJSONObjectAt(items, i_line * layoutStyle.column + i);
				ButtonView view = new ButtonView(activity);
				view.loadConfig(subData);
				view.refresh();
				// Touching any item also closes the menu.
				view.touchDispatcher.add(new PopupDismissCallback(this));
				TableRow.LayoutParams lp = new TableRow.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				lp.weight = 1;
				row.addView(view, lp);
			}
			TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			menuLayout.addView(row, lp);
		}
	}

	/** 应用布局样式 */
	@Override
	public final void applyStyle(JSONObject jStyle) {
		// A null style returns before the base style is applied, which leaves the window
		// unconfigured.
		if (jStyle == null)
			return;
		super.applyStyle(jStyle);
		popupWindow.setHeight(layoutStyle.type);
		popupWindow.setWidth(ImageUtil.screenWidth);
		popupWindow.setContentView(menuLayout);
		popupWindow.setAnimationStyle(layoutStyle.animationStyle);
		Drawable d = activity.getResources().getDrawable(R.drawable.poupwindowmenu_shape);
		popupWindow.setBackgroundDrawable(d);
		// Focusable so the popup window takes key events, which lets MenuKeyListener see the menu
		// key.
		popupWindow.setFocusable(true);
		menuLayout.setLayoutParams(new TableRow.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		menuLayout.setFocusableInTouchMode(true);
		menuLayout.setOnKeyListener(new MenuKeyListener(this));
	}
}
