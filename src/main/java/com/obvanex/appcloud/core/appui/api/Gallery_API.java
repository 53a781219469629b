/*
 * Controls a picture gallery for JavaScript through one GalleryManager, which setStyle creates and
 * removeUIModule discards. While no manager exists, most calls do nothing or return defaults such
 * as "0", "" or false. getPictures returns the current picture info and can also invoke a
 * JavaScript callback with it. save stores the current cached bitmap in the system album, and the
 * flag, index and cid fields are plain values that JavaScript sets and reads back.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.GalleryManager;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appmill_s239.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Gallery_API extends BaseAPI {
	public static String TAG = Gallery_API.class.getSimpleName();
	public static String INTERFACE_NAME = "gallery";

	public Gallery_API(AppcloudActivity activity) {
		super(activity);
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	public UiModule getNewInterface(WebView mWebView) {
		return null;
	}

	public UiModule getInheritInterface(WebView mWebView) {

		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onDestroy(AppcloudActivity appCloudActivity) {
		super.onDestroy(appCloudActivity);
		// Only a manager that was created is stopped; the field itself is kept.
		if (null != mGalleryManager) {
			mGalleryManager.stopGallery();
		}
	}

	public GalleryManager mGalleryManager = null;

	@JavascriptInterface
	public void setStyle(String data) {
		if (null == mGalleryManager) {
			mGalleryManager = new GalleryManager(mActivity);
		}
		// The manager is created on the calling thread; styling is then applied on the UI thread
		// by GalleryTextTask.
		mActivity.runOnUiThread(new GalleryTextTask(this, data));
	}

	@JavascriptInterface
	public String getPictures(String data) {
		JSONObject json = null;
		try {
			json = new JSONObject(data);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		if (json == null) {
			return null;
		}
		// With no manager, infos is null: the callback receives null, and the final toString
		// throws, which is caught so "" is returned.
		JSONObject infos = mGalleryManager == null ? null : mGalleryManager.getCurrentInfos();
		if (!json.isNull("onSuccess")) {
			// With onSuccess "show", the href becomes javascript:show({...}) and runs through the
			// activity API's open with an empty target.
			String callbackHref = "javascript:" + json.optString("onSuccess") + "(" + infos + ")";

			JSONObject command = new JSONObject();

			try {
				command.put("href", callbackHref);
				command.put("target", "");
				mActivity.uiController.activity_api.open(command.toString());
			} catch (Exception e) {

			}
		}
		try {
			return infos.toString();
		} catch (Exception e) {

		}
		return "";
	}

	@JavascriptInterface
	public void viewSinglePic(int index) {
		if (null != mGalleryManager) {
			mActivity.runOnUiThread(new GallerySelectTask(this, index));
		}
	}

	@JavascriptInterface
	public void preview() {
		if (null != mGalleryManager) {
			mGalleryManager.previewPicture();
		}
	}

	/**
	 * 保存图片
	 */
	@JavascriptInterface
	public void save() {
		// Saving works only in single-picture view, and only when the picture's URL is present and
		// its bitmap is already in BitmapCache.
		if (null != mGalleryManager && isViewSinglePicFlag()) {
			JSONObject object = mGalleryManager.getCurrentItem();
			String imgUrl = JsonUtil.optString(object, "url", null);
			if (null == imgUrl) {
				Toast.makeText(mActivity, "保存失败.", Toast.LENGTH_SHORT).show();
				return;
			}
			Bitmap bitmap = BitmapCache.getInstance(mActivity).get(imgUrl);
			if (null == bitmap) {
				Toast.makeText(mActivity, "图片加载完毕才能保存.", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// insertImage gets the URL's file name as title and the cache_dir_name string
					// as description.
					MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, AppConstants.getFileName(imgUrl), mActivity.getString(R.string.cache_dir_name));
					Toast.makeText(mActivity, "已保存至相册.", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "save exception: " + e.getMessage());
					Toast.makeText(mActivity, "保存失败.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void removeUIModule() {
		if (null != mGalleryManager) {
			// Views are cleared before the reference is dropped, so a later setStyle starts from a
			// fresh manager.
			mGalleryManager.clearViews();
			mGalleryManager.removeNoContentView();
			mGalleryManager = null;
		}
	}

	/**
	 * Set by JavaScript and only read back by it; -1 means no index or cid has been set.
	 */
	private boolean viewSinglePicFlag = false;
	private int viewPicIndex = -1;
	private int viewPicCid = -1;

	@JavascriptInterface
	public boolean isViewSinglePicFlag() {
		return viewSinglePicFlag;
	}

	@JavascriptInterface
	public void setViewSinglePicFlag(boolean viewSinglePicFlag) {
		this.viewSinglePicFlag = viewSinglePicFlag;
	}

	@JavascriptInterface
	public void setViewPicIndex(int viewPicIndex) {
		this.viewPicIndex = viewPicIndex;
	}

	@JavascriptInterface
	public int getViewPicIndex() {
		return viewPicIndex;
	}

	@JavascriptInterface
	public void setViewPicCid(int viewPicCid) {
		this.viewPicCid = viewPicCid;
	}

	@JavascriptInterface
	public int getViewPicCid() {
		return viewPicCid;
	}

	// 暂停幻灯片播放
	@JavascriptInterface
	public void pausePreview() {
		// pictureGallery may be null even when the manager exists, so both are checked.
		if (mGalleryManager != null && mGalleryManager.pictureGallery != null) {
			mGalleryManager.pictureGallery.pausePreview();
		}

	}

	// 查询播放
	@JavascriptInterface
	public boolean isPlaying() {
		if (mGalleryManager == null || mGalleryManager.pictureGallery == null) {
			return false;
		} else {
			return mGalleryManager.pictureGallery.isAutoPlaying();
		}

	}

	/**
	 * 查询当前播放图片标题
	 */
	@JavascriptInterface
	public String getViewPicTitle() {
		String title = "";
		if (mGalleryManager != null) {
			try {
				// Any failure here, including a missing pictureGallery, leaves the title as an
				// empty string.
				title = mGalleryManager.pictureGallery.getViewPicTitle();
			} catch (Exception e) {
			}
		}
		return title;
	}

	/**
	 * 查询当前播放图片赞的次数
	 */
	@JavascriptInterface
	public String getViewPicPraiseNum() {
		if (mGalleryManager == null) {
			return "0";
		} else {
			return mGalleryManager.getPraiseNum();
		}

	}
}
