/*
 * Builds and swaps the gallery view shown in the activity's middle slot from a JSON config.
 * setConfigFromString parses the text, and applyConfig merges it into the shared viewConfig.
 * applyConfig then removes any earlier view with clearViews and adds a grid, picture gallery or
 * cover flow together with its companion views. The remaining public methods act on whichever view
 * is active, reading the current item from viewConfig.items at the index that view reports. Config
 * state builds up across calls, since keys missing from a later config keep their earlier values.
 */
package com.obvanex.appcloud.core.appui;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.core.appui.api.Gallery_API;
import com.obvanex.appcloud.core.appui.clazz.CoverFlowGallery;
import com.obvanex.appcloud.core.appui.clazz.ImageGridView;
import com.obvanex.appcloud.core.appui.clazz.PictureGallery;
import com.obvanex.appcloud.core.layout.BrowserLayout;
import com.obvanex.appcloud.core.options.ViewOptions;
import com.obvanex.appmill_s239.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图库的控制类，按 style 显示网格、相册或封面流
 */
public final class GalleryManager {
	private Gallery_API galleryApi;
	public ViewOptions viewConfig;
	/**
	 * Values of viewConfig.style: 1, 2 and 3 select the grid, picture and cover-flow branches of
	 * applyConfig, and any other value adds no new view.
	 */
	private final int styleGrid = 1;
	private final int stylePicture = 2;
	private final int styleCoverFlow = 3;
	/**
	 * Values of viewConfig.layout that choose which top-position task is posted on the new view;
	 * other values post none.
	 */
	private final int layoutSameTop = 1;
	private final int layoutBelow = 2;
	AppcloudActivity activity;
	public ImageGridView gridView = null; // 设置moudle！=null表示网格模式激活
	public PictureGallery pictureGallery = null; // 设置moudle！=null表示相册模式激活
	public CoverFlowGallery coverFlowGallery = null; // 设置moudle！=null表示封面模式激活
	View currentView;
	/**
	 * Static, so one indicator row is shared by every GalleryManager instance, and clearViews on
	 * any of them removes it from the overlay.
	 */
	private static LinearLayout indicatorLayout = null;
	/**
	 * Placeholder image shown when visible content is empty; it is created at most once and
	 * dropped by removeNoContentView.
	 */
	private ImageView noContentView;

	public GalleryManager(AppcloudActivity activity) {
		this.activity = activity;
		// Single-picture mode is read from and written to this shared API object, and this class
		// only ever sets the flag to true, so it persists across applyConfig calls.
		this.galleryApi = activity.uiController.gallery;
		viewConfig = new ViewOptions(activity);
	}

	private void applyConfig(JSONObject config) {
		if (config != null) {
			ViewOptions result = viewConfig;
			// Each key falls back to the value already held, so a partial config overrides only
			// the keys it contains.
			result.singleton = JsonUtil.optBoolean(config, "singleton", result.singleton);
			result.identifier = JsonUtil.optInt(config, "identifier", result.identifier);
			result.visible = JsonUtil.optBoolean(config, "visible", result.visible);
			result.visibleNav = JsonUtil.optBoolean(config, "visibleNav", result.visibleNav);
			result.column = JsonUtil.optInt(config, "column", result.column);
			result.style = JsonUtil.optInt(config, "style", result.style);
			result.selection = JsonUtil.optInt(config, "selection", result.selection);
			result.layout = JsonUtil.optInt(config, "layout", result.layout);
			// Sizes pass through scaleWidth only when the key is present, so a stored value that
			// was already scaled is not scaled again on a later call.
			result.imageWidth = config.has("imageWidth") ? ImageUtil.scaleWidth(JsonUtil.optInt(config, "imageWidth", result.imageWidth)) : result.imageWidth;
			result.imageHeight = config.has("imageHeight") ? ImageUtil.scaleWidth(JsonUtil.optInt(config, "imageHeight", result.imageHeight)) : result.imageHeight;
			result.enableMultiTouch = JsonUtil.optBoolean(config, "enableMultiTouch", result.enableMultiTouch);
			result.autoPlayPeriod = JsonUtil.optInt(config, "autoPlayPeriod", result.autoPlayPeriod);
			result.items = JsonUtil.optJSONArrayOrDefault(config, "content", result.items);
			result.scaleType = JsonUtil.optString(config, "scaleType", result.scaleType);
			result.singlePic = JsonUtil.optBoolean(config, "singPic", result.singlePic);
			if (viewConfig.singlePic) {
				galleryApi.setViewSinglePicFlag(true);
			}
			// Single-picture mode overrides the configured style and size, making the gallery a
			// picture view of screen width and content height.
			if (galleryApi.isViewSinglePicFlag()) {
				viewConfig.style = stylePicture;
				viewConfig.imageWidth = ImageUtil.screenWidth;
				viewConfig.imageHeight = ImageUtil.contentHeight;
			}
			switch (viewConfig.style) {
			// Every branch calls clearViews() first, so at most one of gridView, pictureGallery
			// and coverFlowGallery is non-null.
			case styleGrid:
				clearViews();
				gridView = new ImageGridView(activity, viewConfig);
				gridView.setPadding(3, 3, 3, 3);
				currentView = gridView;
				activity.mainLayout.addToSlot(BrowserLayout.middleTag, 0, currentView);
				break;
			case stylePicture:
				if (galleryApi.isViewSinglePicFlag()) {
					viewConfig.selection = galleryApi.getViewPicIndex(); // 设置相册确保位于单图所在的位置
					if (viewConfig.selection < 0) { // 如果指定的位置小于0，则根据cid来定位对应的单图
						int viewPicCid = galleryApi.getViewPicCid();
						// Example: with viewPicIndex -1 and viewPicCid 42, an item at position 2
						// whose infos.cid is "42" sets selection to 2. An item without a cid reads
						// as "0", so it matches only a cid of 0.
						for (int iter = 0; iter < viewConfig.items.length(); iter++) {
							JSONObject item = JsonUtil.getJSONObjectAt(viewConfig.items, iter);
							String cid = JsonUtil.optString(JsonUtil.optJSONObject(item, "infos"), "cid", "0");
							if (Integer.valueOf(cid) == viewPicCid) {
								viewConfig.selection = iter;
								break;
							}
						}
					}
					if (viewConfig.selection < 0) // 还没找到？那设置默认显示第一张
						viewConfig.selection = 0;
				}
				clearViews();
				pictureGallery = new PictureGallery(activity, viewConfig);
				pictureGallery.setBackgroundDrawable(null);
				currentView = pictureGallery;
				activity.mainLayout.addToSlot(BrowserLayout.middleTag, 0, currentView);
				// 无论如何，图片查看view都是要让它进入到中间层去的。
				activity.mainLayout.addToSlot(BrowserLayout.middleTag, 0, pictureGallery.mPhotoZoom.touchView);
				// showGalleryViewPage may return null, in which case no indicator is added;
				// otherwise the indicator fills the overlay above the gallery.
				indicatorLayout = pictureGallery.showGalleryViewPage();
				if (indicatorLayout != null) {
					Log.i("GalleryManager", "add indicator layout");
					activity.mainLayout.overlay.addView(indicatorLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				}
				break;
			case styleCoverFlow:
				clearViews();
				coverFlowGallery = new CoverFlowGallery(activity, viewConfig);
				currentView = coverFlowGallery;
				activity.mainLayout.addToSlot(BrowserLayout.middleTag, 0, currentView);
				// 这些text里面添加顺序无所谓,因为它们的zIndex相同
				activity.mainLayout.addToSlot(BrowserLayout.middleTag, -1, coverFlowGallery.mAlbumName);
				activity.mainLayout.addToSlot(BrowserLayout.middleTag, -1, coverFlowGallery.mAlbumTime);
				break;
			}
			// Positioning goes through post so it runs on the UI thread after applyConfig returns,
			// once the view is already in the layout.
			if (currentView != null) {
				if (viewConfig.layout == layoutSameTop) {
					currentView.post(new GalleryTopMarginTask(this));
				} else if (viewConfig.layout == layoutBelow) {
					currentView.post(new GalleryTopOffsetTask(this));
				}
			}
			// An empty or missing content array shows the placeholder only when visible is true;
			// every other case removes it.
			if (viewConfig.visible
					&& (viewConfig.items == null || viewConfig.items
							.length() == 0)) {
				// 如果配置无内容提示则显示相应的无内容图片
				if (this.noContentView == null) {
					ImageView image = new ImageView(activity);
					this.noContentView = image;
					image.setBackgroundResource(R.drawable.no_content);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT);
					activity.mainLayout.insertIntoMiddle(
							BrowserLayout.middleTag, image, params);
				}
			} else {
				// 移除无内容提示图片
				removeNoContentView();
			}
		}
	}
	/**
	 * Gives the index into viewConfig.items of the item the active view shows; grid mode and a
	 * missing view both give 0, and callers still check index >= 0 against what the views report.
	 */
	private int getSelectedPosition(){
		int index = 0;
		if(viewConfig.style == styleGrid){
			// 网格模式固定返回0
		}
		else if(viewConfig.style == stylePicture){
			if(pictureGallery != null){
			index = pictureGallery.getRealSelectedItemPosition();
			}
		}
		else if(viewConfig.style == styleCoverFlow){
			if(coverFlowGallery != null){
				index = coverFlowGallery.getSelectedItemPosition();
			}
		}
		return index;
	}
	public final void removeNoContentView() {
		if (this.noContentView != null) {
			activity.mainLayout.removeFromSlot(BrowserLayout.middleTag, this.noContentView);
			this.noContentView = null;
		}
	}
	public final void selectItem(int index) {
		if (gridView != null) {
			gridView.openDetail(index);
		}
	}
	/**
	 * If the text is not valid JSON the exception is only printed and applyConfig receives null,
	 * which leaves all state unchanged.
	 */
	public final void setConfigFromString(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		applyConfig(jsonObject);
	}
	/**
	 * Removes the active view and every companion it added (touch view and indicator for pictures,
	 * album name and time for cover flow) and nulls its field, which is how the other methods tell
	 * that the mode is gone.
	 */
	public final void clearViews() {
		if (gridView != null) {
			activity.mainLayout.removeFromSlot(BrowserLayout.middleTag, gridView);
			gridView = null;
		}
		if(indicatorLayout != null){
			 Log.i("GalleryManager", "remove");
			activity.mainLayout.overlay.removeView(indicatorLayout);
			indicatorLayout = null;
		}
		if (pictureGallery != null) {
			activity.mainLayout.removeFromSlot(BrowserLayout.middleTag, pictureGallery);
			activity.mainLayout.removeFromSlot(BrowserLayout.middleTag, pictureGallery.mPhotoZoom.touchView);
			pictureGallery = null;
		}
		if (coverFlowGallery != null) {
			activity.mainLayout.removeFromSlot(BrowserLayout.middleTag, coverFlowGallery);
			activity.mainLayout.removeFromSlot(BrowserLayout.middleTag, coverFlowGallery.mAlbumName);
			activity.mainLayout.removeFromSlot(BrowserLayout.middleTag, coverFlowGallery.mAlbumTime);
			coverFlowGallery = null;
		}
	}
	/**
	 * Writes the new count into the selected item's infos object inside viewConfig.items, so later
	 * getPraiseNum calls return it, then notifies appManager. A missing item or infos returns
	 * before anything changes.
	 */
	public final void setPraiseNum(String pn){
		int index = getSelectedPosition();
		if (index >= 0) {
			JSONObject item = JsonUtil.getJSONObjectAt(viewConfig.items, index);
			if(item == null) return;
			JSONObject infos = JsonUtil.optJSONObject(item, "infos");
			if(infos == null) return;
			try {
				infos.putOpt("praise_num", pn); // you can save the new praise value.
				activity.appManager.notifyDataChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public final void previewPicture(){
		if(viewConfig.style == stylePicture && pictureGallery != null){
			pictureGallery.preview();
		}
	}
	/**
	 * Any exception is swallowed and null is returned, as in getCurrentItem.
	 */
	public final JSONObject getCurrentInfos() {
		JSONObject result = null;
		int index = getSelectedPosition();
		try {
			if (index >= 0) {
				JSONObject item = JsonUtil.getJSONObjectAt(viewConfig.items, index);
				result = JsonUtil.optJSONObject(item, "infos");
			}
		} catch (Exception e) {
		}

		return result;
	}
	public final JSONObject getCurrentItem(){
		JSONObject result = null;
		int index = getSelectedPosition();
		try {
			if (index >= 0) {
				result = JsonUtil.getJSONObjectAt(viewConfig.items, index);
			}
		} catch (Exception e) {
		}

		return result;
		
	}
	/**
	 * Returns "0" when the item or its infos is missing, because the resulting
	 * NullPointerException is caught. An infos object without praise_num yields the empty string
	 * from optString.
	 */
	public final String getPraiseNum(){
		String result = "0";
		int index = getSelectedPosition();
		try {
			if (index >= 0) {
				JSONObject item = JsonUtil.getJSONObjectAt(viewConfig.items, index);	
				JSONObject infos = item.optJSONObject("infos");
				result = infos.optString("praise_num");
			}
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * Stops work in whichever views exist without removing them from the layout; the grid only
	 * cancels its pending loads.
	 */
	public final void stopGallery(){
		if (pictureGallery != null) {
			pictureGallery.stop();
		}
		if(gridView != null){
			gridView.cancelLoads();
		}
		if(coverFlowGallery != null){
			coverFlowGallery.stop();
		}
	}
}
