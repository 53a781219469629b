/*
 * Sets the background of the main content layer from a JSON config that may give a mask colour and
 * a background image. A cached bitmap is shown right away. Without one, the mask colour stands in
 * and an ImageLoadTask fetches the image, reporting to BackgroundImageCallback. The view's tag
 * holds the current image key.
 */
package com.obvanex.appcloud.core.appui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.bridge.ManifestCache;
import com.obvanex.appcloud.download.ImageLoadTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理背景图片、取色等相关的设置和调用
 * 背景图片和mask色，都只设置一张，覆盖mask色
 */
public final class BackgroundController {
    public static String NAME = "background";
    /**
     * 背景图片mask色
     */
    private int maskColor = -2;
    
    /**
     * 背景图片链接
     */
    private String bgImage = null;
    

    /**
     * The view is fixed at construction to the content layer, so the activity's layout must exist
     * before this controller is built.
     */
    AppcloudActivity activity;
    View view;
    public BackgroundController(AppcloudActivity activity) {
        super();
        this.activity = activity;
        view = activity.mainLayout.contentLayer;
    }
    
    /**
     * -2 means no mask. applyConfig stores it when "mask" is missing, empty or the literal "-2",
     * and in that case nothing is drawn.
     */
    private void applyMask(){
        if(maskColor != -2){
            ColorDrawable colorDrawable = new ColorDrawable(maskColor);
            view.setBackgroundDrawable(colorDrawable);
        }
    }

    public final void applyConfig(String json) {
        JSONObject config = null;
        try {
            config = new JSONObject(json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // On malformed JSON the parse fails, config stays null, and the method returns with the
        // previous mask, image and background left as they were.
        if (config == null)
            return;
        String maskStr = JsonUtil.optString(config, "mask", null);
        // Any other value is parsed as a colour. Either way the previous mask is replaced, so a
        // config with no "mask" key clears it.
        if (maskStr != null && maskStr.length() != 0 &&!maskStr.equals("-2") )
            maskColor = AppConstants.parseColor(maskStr);
        else
            maskColor = -2;
        bgImage = JsonUtil.optString(config, "bgimage", null);
        // Clears the background first, so a previous image or mask never remains when the new
        // config has neither. The tag always names this config's image, so a load started for an
        // earlier image no longer applies.
        view.setBackgroundDrawable(null);
        view.setTag(bgImage);
        if (bgImage != null && bgImage.length() > 0) {
            Bitmap bitmap = BitmapCache.getInstance(activity).get(bgImage);
            // On a cache miss the mask colour fills in until the download finishes. If there is no
            // mask either, the cleared background stays empty.
            if (bitmap == null) {
                applyMask();
            }else {
                Drawable drawable = new BitmapDrawable(activity.getResources(),bitmap);
                view.setBackgroundDrawable(drawable);
            }
            
            // 若无缓存，先使用mask色。
            int cacheStatus = ManifestCache.getInstance().getCacheStatus(bgImage);
            // A load also starts when a bitmap is cached but the manifest does not report a cache
            // hit. The cached image is shown now, and the fetched copy can then replace it.
            if(bitmap == null || cacheStatus != AppConstants.CACHE_HIT){  
                new ImageLoadTask(activity, bgImage, false, bitmap == null, new BackgroundImageCallback(this))
                    .execute(new String[]{bgImage});
            }
        }else {
            // With no image configured, only the mask is shown, and only when one was given.
            if(maskColor != -2){
                applyMask();
            }
        }
    }
    
}
