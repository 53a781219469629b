/*
 * Bridges page JavaScript, under the name "uMengShare", to the Umeng social share SDK. setContent
 * stores the share fields and looks for the image in BitmapCache. With a cached image or no image
 * it opens a custom share board using request code 2; otherwise it starts ImageLoadTask. When the
 * board returns, onActivityResult reads the chosen index, initView copies the stored content into
 * mController, and showShare either posts to the matching platform or calls showLocalShare for the
 * "more" choice. Share state lives in instance fields, but mController is a single static service
 * used by every instance.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.UmengShareBoardCustomActivity;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.download.ImageLoadTask;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appmill_s239.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengShare_API extends BaseAPI {

	public final static String TAG = "ShareWX_API";
	final public static String DESCRIPTOR = "com.umeng.share";
	public final static String INTERFACE_NAME = "uMengShare";

    /**
     * Indices 0 to 6 in this order. showShare matches the board's returned "choice" against them,
     * so reordering them changes which platform a choice selects.
     */
    public static final int CHOICE_SHARE_WEIXIN = 0;
    public static final int CHOICE_SHARE_FRIENDS = CHOICE_SHARE_WEIXIN + 1;
    public static final int CHOICE_SHARE_QQZONE = CHOICE_SHARE_FRIENDS + 1;
    public static final int CHOICE_SHARE_SINAWEIBO = CHOICE_SHARE_QQZONE + 1;
    public static final int CHOICE_SHARE_TXWEIBO = CHOICE_SHARE_SINAWEIBO + 1;
    public static final int CHOICE_SHARE_RENREN = CHOICE_SHARE_TXWEIBO + 1;
    public static final int CHOICE_SHARE_MORE = CHOICE_SHARE_RENREN + 1;

	/**
	 * Static, so one service is held for the whole process and reused by every instance of this
	 * class.
	 */
	public static final UMSocialService mController = UMServiceFactory
			.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
	public SocializeConfig mConfig;

	public UmengShare_API(AppcloudActivity activity) {
		super(activity);
	}

	public UiModule getInheritInterface(WebView wv) {
		return null;
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	public UiModule getNewInterface(WebView wv) {
		return null;
	}

	private String mShareMessage = "";
	private String mShareTitle = "";
	private String mContentUrl = "";
	/**
	 * setContent resets this to null on every call, and it is filled from BitmapCache when the
	 * image URL is cached.
	 */
	Bitmap shareBitmap = null;
	public String mWX_appID = "";
	public String mImageUrl= "";
	
	/**
	 * Must run before postShare. It pushes the stored message and image into mController and
	 * registers the QZone and Tencent Weibo SSO handlers. The two WEIXIN platforms are added only
	 * when an app id is stored.
	 */
	@JavascriptInterface
	public void initView() {
		// 要分享的内容
		mController.setShareContent(mShareMessage);

		if (shareBitmap != null) {
			mController.setShareImage(new UMImage(mActivity, shareBitmap));
		} else {
			// The controller is shared, so an image of an earlier share is cleared.
			mController.setShareImage(null);
		}

		mConfig = mController.getConfig();
	    mConfig.setSsoHandler(new QZoneSsoHandler(mActivity));  
	    mConfig.setSsoHandler(new TencentWBSsoHandler());    
		 
		// A null or empty app id skips both WEIXIN registrations, and showShare then refuses those
		// two choices as well.
		if (mWX_appID != null && !mWX_appID.equals("")) {
			mController.getConfig().supportWXPlatform(mActivity,
					mWX_appID, mContentUrl);
			mController.getConfig().supportWXCirclePlatform(mActivity,
					mWX_appID, mContentUrl);
		}
	}

	/**
	 * Adds a custom platform entry labelled "更多" with the share_more icon; its clicks go to a
	 * UmengShareClickListener bound to this instance.
	 */
	public void addCustomShare(SocializeConfig config) {

		CustomPlatform customMore = new CustomPlatform(
				SHARE_MEDIA.NULL.toString(), "更多",
				R.drawable.share_more);
		customMore.mClickListener = new UmengShareClickListener(this);
		config.addCustomPlatform(customMore);
	}

	final void openShareBoard() {
		
		Intent intent = new Intent();
		intent.setClass(mActivity, UmengShareBoardCustomActivity.class);
		
		// The board receives the app id as "weixin_id". This object is registered as the
		// activity's result listener before the board starts with request code 2, which is the
		// code onActivityResult checks for the choice.
		intent.putExtra("weixin_id", mWX_appID );

		mActivity.setResultListener(this);
		mActivity.startActivityForResult(intent, 2);
		mActivity.overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, R.anim.umeng_socialize_slide_out_from_bottom);
	}

	@JavascriptInterface
	public void setContent(String json) {

		if (AppConstants.DEBUG) {
			Toast.makeText(mActivity, "share()", Toast.LENGTH_SHORT).show();
		}

		// A null or empty argument does nothing, and invalid JSON returns before any stored field
		// is changed.
		if (json != null && json.length() > 0) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (obj == null) {
				return;
			}

			mShareMessage = JsonUtil.optString(obj, "message", "");
			mShareTitle = JsonUtil.optString(obj, "title", "");
			mContentUrl = JsonUtil.optString(obj, "url", "");
			mWX_appID =  JsonUtil.optString(obj, "wx_appid", "");
			mImageUrl = JsonUtil.optString(obj, "img_url", "");
			shareBitmap = null;
			// The callback is kept only if every dot-separated part is an identifier, such as
			// "app.onShare"; anything else, for example "alert(1)", becomes empty.
			mCallbackJsFun =  JsonUtil.optString(obj, "callback_fun", "");
			if (!isFunctionName(mCallbackJsFun)) {
				mCallbackJsFun = "";
			}
			if( mImageUrl != null && !mImageUrl.equals("")){
				
				// A cache hit opens the board immediately. On a miss the loading bar is shown and
				// ImageLoadTask is started with ShareImageCallback, and this path does not open
				// the board itself.
				shareBitmap = BitmapCache.getInstance(mActivity).get( mImageUrl);
				if( shareBitmap == null ){

					mActivity.uiController.loading_bar.showLoadingBar();
					ImageLoadTask imgAsyncTask = new ImageLoadTask( mActivity,
							mImageUrl, (shareBitmap == null), 315, 315,
							true, new ShareImageCallback(UmengShare_API.this) );
					imgAsyncTask.execute(new String[]{ mImageUrl });
				}else{
					
					openShareBoard();
				}
			}else{
				
				openShareBoard();
			}
		}

	}

	@JavascriptInterface
	public void showShare( ){
        // mChoice -1, or any value outside 0 to 6, leaves platform null so nothing is posted; the
        // "more" choice returns early through showLocalShare.
        SHARE_MEDIA platform = null;
        switch (mChoice){
            case CHOICE_SHARE_WEIXIN:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case CHOICE_SHARE_FRIENDS:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case CHOICE_SHARE_QQZONE:
                platform = SHARE_MEDIA.QZONE;
                break;
            case CHOICE_SHARE_SINAWEIBO:
                platform = SHARE_MEDIA.SINA;
                break;
            case CHOICE_SHARE_TXWEIBO:
                platform = SHARE_MEDIA.TENCENT;
                break;
            case CHOICE_SHARE_RENREN:
                platform = SHARE_MEDIA.RENREN;
                break;
            case CHOICE_SHARE_MORE:
            	showLocalShare();
            	return;
            default:
        		break;
        }
		// 微信分享需要配置了微信appid
        if ( platform != null ){
            // WEIXIN and WEIXIN_CIRCLE need a stored app id, while every other platform posts
            // regardless. For example, mChoice 1 with an empty app id posts nothing, and mChoice 2
            // posts to QZONE.
            if ( (mWX_appID != null && mWX_appID.length() != 0) || (platform != SHARE_MEDIA.WEIXIN && platform != SHARE_MEDIA.WEIXIN_CIRCLE) ) {
            	mActivity.setResultListener(this);
                mController.postShare(mActivity, platform, new ShareCallback(this));
            }
        }
	}
	
	@JavascriptInterface
	public void showLocalShare(){
		
		String imageUri = null;
		// The bitmap is inserted into MediaStore only when an image URL was given and its bitmap
		// is loaded, and the returned URI string is passed on. Any exception leaves imageUri null,
		// so the text-only dialog is used.
		if( mImageUrl != null && !mImageUrl.equals("") && shareBitmap != null ){
			
			try {
				String imageName = AppConstants.getFileName( mImageUrl );
				imageUri = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), 
						shareBitmap, imageName,mActivity.getString(R.string.cache_dir_name));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if( imageUri != null ){
		
			mActivity.uiController.util.showShareDialog( mShareTitle,
					mShareMessage, imageUri);
		}else{
			
			mActivity.uiController.util.showShareDialog( mShareTitle,
					mShareMessage);
		}
	}

	private int mChoice = -1;

	/**
	 * Splitting with limit -1 keeps empty parts, so "a.", ".a" and "a..b" all fail on an empty
	 * part. "a.b_1" passes, while "1a" fails on its first character.
	 */
	private static boolean isFunctionName(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0
					|| !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	@JavascriptInterface
	public void openUserCenter( ){
		mController.openUserCenter(mActivity, 16);
	}
	
	@JavascriptInterface
	public void test() {
		openUserCenter();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Every result is first offered to any SSO handler mController has registered for that
		// request code.
		super.onActivityResult(requestCode, resultCode, data);

		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		if( requestCode == 2 ){
		
			// A board that returns no data leaves mChoice unchanged and shares nothing. If the
			// data has no "choice" extra, mChoice becomes -1, which showShare ignores.
			if (data != null) {
				mChoice = data.getIntExtra("choice", -1);
				initView();
				showShare();
			}
		}
	}
	
	String mCallbackJsFun;
}
