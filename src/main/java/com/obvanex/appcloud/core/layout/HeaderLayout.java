/*
 * Builds the header bar from a JSON array of ButtonView items inside a RelativeLayout container
 * and places each item by its layout code. Codes 1 and 2 record the left and right anchor ids,
 * while codes 4 and 5 are held back and added last so they can anchor to those ids. Every button
 * gets a ToggleTask and long-press marking. decorateItem swaps in the picture title and praise
 * count while the gallery shows a single picture, and applyStyle posts a rule change that either
 * overlays the top area or places the header below it.
 */
package com.obvanex.appcloud.core.layout;

import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appmill_s239.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HeaderLayout extends BaseLayout {
	
	public static String TAG = "header";
	private int layoutMode;
	
	public HeaderLayout(AppcloudActivity act) {
		super(act);
		
		RelativeLayout topLayout = new RelativeLayout(act);
		topLayout.setId(R.id.top);
		setContainer(topLayout);
		RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		topLayout.setLayoutParams(topLayoutParams);
	}
	
	private void bindClick(ButtonView button) {
		button.touchDispatcher.add(new ToggleTask(this, button));
	}
	
	protected void decorateItem(ButtonView button) {
		// refresh runs first, so the picture-state values below replace the item's configured text.
		button.refresh();	
		if(activity.uiController.gallery.isViewSinglePicFlag()){

			// View id 3 shows the picture title and view id 2 shows its praise count.
			if (button.getId() == 3) {
				button.setLabelText(activity.uiController.gallery.getViewPicTitle());
			}
			if (button.getId() == 2) {
				button.setLabelText(activity.uiController.gallery.getViewPicPraiseNum());
			}
		}		
		
	}
	
	@Override
	public void parseItems(JSONArray array) {
		if (array == null || array.length() == 0) {
			return;
		}
		getContainer().removeAllViews();
		
		int id = 1;
		int layoutId = 1;
		int leftId = -1;
		int rightId = -1;
		JSONObject title = null;
		
		JSONObject plus = null; //补丁
		
		for (int i = 0; i < array.length(); i++) {			
			JSONObject item = JsonUtil.getJSONObjectAt(array, i);
			if (item != null) {
				// Missing viewId and layout keys fall back to counters that advance once per
				// object entry. A list with neither key therefore gets viewIds 1, 2, 3 and so on,
				// and layout codes 1 to 5 mean left, right, plain, plus and title.
				int viewId = JsonUtil.optInt(item, "viewId", id++);
				switch (JsonUtil.optInt(item, "layout", layoutId++)) {
				case 1:
					leftId = viewId;
					break;
				case 2:
					rightId = viewId;
					break;
				case 4:
					plus = item;
					continue;
				case 5:
					title = item;
					continue;
				}
				
				ButtonView button = new ButtonView(activity);
				bindClick(button);
				button.markLongPressed();

				button.loadConfig(item);
				decorateItem(button) ;
				
				getContainer().addView(button);
			}
		}
		// The held-back items go in after all others, anchored to the recorded left or right id,
		// which stays -1 when no such item was seen.
		if(plus!=null){
			ButtonView plusButton = new ButtonView(activity);
			bindClick(plusButton);
			plusButton.markLongPressed();
			plusButton.setLeftAnchor(leftId);
			plusButton.loadConfig(plus);
			decorateItem(plusButton) ;
			getContainer().addView(plusButton);
		}
		if(title!=null){
			ButtonView titleButton = new ButtonView(activity);
			bindClick(titleButton);
			titleButton.markLongPressed();
			titleButton.setLeftAnchor(rightId);
			titleButton.loadConfig(title);
			decorateItem(titleButton) ;
			getContainer().addView(titleButton);
		}
			
	}

	@Override
	public void applyStyle(JSONObject style) {
		super.applyStyle(style);
		
		if (style != null) {

			layoutMode = layoutStyle.layout;			
			// Mode 2 aligns layoutView's top with layout_top and clears BELOW; mode 1 clears
			// ALIGN_TOP and places it below layout_top.
			if (layoutMode == 2) {
				getContainer().post(new Runnable() {
					
					@Override
					public void run() {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutView
								.getLayoutParams();
						params.addRule(RelativeLayout.BELOW, 0);
						params.addRule(RelativeLayout.ALIGN_TOP, R.id.layout_top);
						layoutView.setLayoutParams(params);						
					}
				});
			} 
			else if (layoutMode == 1) {
				getContainer().post(new Runnable() {
					
					@Override
					public void run() {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutView.getLayoutParams();
						params.addRule(RelativeLayout.ALIGN_TOP, 0);
						params.addRule(RelativeLayout.BELOW, R.id.layout_top);
						layoutView.setLayoutParams(params);
					}
				});
			}
		}
	}
}
