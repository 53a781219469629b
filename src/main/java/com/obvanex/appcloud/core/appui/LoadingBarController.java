/*
 * Shows or hides the page's loading indicator using the "enable" and "visible" flags from a JSON
 * config. Missing keys keep their earlier values, and the result is applied at once.
 */
package com.obvanex.appcloud.core.appui;

import android.view.View;
import android.widget.ProgressBar;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.core.appui.clazz.ActivityComponent;

import org.json.JSONObject;

public final class LoadingBarController extends ActivityComponent {
    public static String NAME = "loadingbar";
    /**
     * Default state: enabled but hidden, so the bar stays off until a config sets "visible" to
     * true.
     */
    private boolean enabled = true;
    private boolean visible = false;
    private ProgressBar progressBar ;
    
    
    public LoadingBarController(AppcloudActivity activity) {
        super(activity);
        progressBar = pageLayout.loadingIndicator;
    }
    
    /**
     * Only a GONE bar is shown. It stays hidden while it is disabled or while the audio player UI
     * is showing, and an INVISIBLE bar is left as it is.
     */
    public final void show() {
        //如果在关闭播放器状态下显示缓冲图标
        if(enabled && progressBar.getVisibility() == View.GONE && !activity.uiController.audio.isShowing())
        {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    
    public final void applyConfig(String res) {
        // If the JSON does not parse, both flags keep their values and the bar is still shown or
        // hidden to match them.
        JSONObject config = JsonUtil.parseJSONObject(res);
        if(config != null){
            enabled = JsonUtil.optBoolean(config, "enable", enabled);
            visible = JsonUtil.optBoolean(config, "visible", visible);
        }
        
        if(visible && enabled){
            show();
        } else {
            hide();
        }
    }
    
    /**
     * Only a VISIBLE bar is hidden, and it is set to GONE, which is the state show() looks for.
     */
    public final void hide() {
        //如果正在显示动画
        if(progressBar.getVisibility() == View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
    }
}
