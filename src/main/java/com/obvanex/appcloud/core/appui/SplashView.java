/*
 * Shows a splash overlay made of a full-size image with a progress bar at the bottom, added on top
 * of the page layout. Callers move the bar forward with incrementProgress, which stops at 100.
 * hide fills the bar and removes the overlay.
 */
package com.obvanex.appcloud.core.appui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.ActivityComponent;
import com.obvanex.appmill_s239.R;

/**
 * 启动画面，包含启动图片和一个进度条
 */
public final class SplashView extends ActivityComponent{
 	
	public static String NAME = "splash";
	View splashImage;
	ProgressBar progressBar; 

	private RelativeLayout container;
	
	public SplashView(AppcloudActivity activity) {
        super(activity);
    }
	
	public final void show() { 
	    // Each call builds a new container, and hide removes only the most recent one.
	    container = new RelativeLayout(activity);
	    
	    splashImage = new View(activity);
        splashImage.setBackgroundResource(R.drawable.splash);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(splashImage, params);
        
        LinearLayout seekBarLayout = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.seekbar_layout, null);
        progressBar  =(ProgressBar)seekBarLayout.findViewById(R.id.progress_bar);
		
        // The listener returns false, so it does not take touch events from the bar.
        progressBar.setOnTouchListener(new SplashTouchListener(this));
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The bar's layout sits at the bottom edge, centred and full width.
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		container.addView(seekBarLayout, params1);
		
		//最后添加到外层布局
		pageLayout.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
    /**
     * Before show has run, progressBar is null and the call does nothing.
     */
    public final void setProgress(int progress) {
        if(progressBar !=null){
        	progressBar.setProgress(progress);
        }
		
	}

	public final void hide() {
	    
    	// The bar is filled just before the overlay is removed.
    	setProgress(100);
    	
    	pageLayout.removeView(container);
    	// progressBar keeps its reference after this, so later progress calls still reach the
    	// detached bar.
    	container = null;   
	}
	
 
	public final void incrementProgress(int value) {
	    if(progressBar != null){
	        int currentProgress = progressBar.getProgress();
	        // The sum is capped at 100. For example, 95 + 10 sets 100 and 40 + 10 sets 50.
	        if(currentProgress + value  > 100){
	            progressBar.setProgress(100);
	        }else {
	            progressBar.setProgress(currentProgress+ value);
	        }
	    }
    }
	
}
