/*
 * Shows a toast whose view is one reused TextView, styled from a JSON object with text colour, an
 * icon or resource image, a background image or rounded colour box, screen gravity and margins.
 * Up-to-date cached bitmaps are used at once; missing or stale ones are fetched by ImageLoadTask,
 * whose callbacks update the same TextView later. A Timer drives visibility: ToastShowTask calls
 * show repeatedly and ToastHideTask cancels toast and timer after the duration. All three public
 * methods funnel into showToastFromJson.
 */
package com.obvanex.appcloud.core.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.bridge.ManifestCache;
import com.obvanex.appcloud.core.appui.clazz.ActivityComponent;
import com.obvanex.appcloud.download.ImageLoadTask;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示信息组件，根据 json 参数显示自定义文字、图片和背景样式的提示。
 * 参数说明：
	（1）message：提示的文字信息。
	（2）textColor：文字的显示颜色，默认 0xff000000。
	（3）gravity_horizental：取值范围为 left、center、right，默认 center，提示信息显示的水平位置。
	（4）gravity_vertical：取值范围为 top、center、bottom，默认 bottom，提示信息显示的垂直位置。
	（5）margin_horizental：水平方向的边距比率，默认 0.0。
	（6）margin_vertical：垂直方向的边距比率，默认 0.25。
	（7）duration：提示信息的显示时长，单位 ms，默认 2000。
	（8）bgColor：提示信息的背景颜色，默认 0xffcfcfcf。
	（9）bgImg：背景图片 URL。
	（10）icon：图片 URL，在文字前显示图片。
	（11）imageId：图片资源 ID，为 0 时不显示。
 */
public final class ToastHandler extends ActivityComponent {

	public static String TIP_NAME = "tip";
	private TextView textView;
	Toast toast;
    private Context context;
	
    Timer timer;
    
	/**
	 * Leaves context, toast and textView null, so any show method called on an instance built this
	 * way throws NullPointerException.
	 */
	public ToastHandler() {
		super();
	}
	
	/**
	 * The Toast and TextView are made once and reused, so settings a later call does not overwrite
	 * carry over; for example an icon from one call stays when the next has neither icon nor
	 * imageId.
	 */
	public ToastHandler(Context context) {
		this.context = context;
		toast = new Toast(context);
		textView = new TextView(context);
		toast.setView(textView);
	}

	private final void showToastFromJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			String message = JsonUtil.optString(jsonObject, "message", (String) null);
			
			int textColor = AppConstants.parseColor(JsonUtil.optString(jsonObject, "textColor", "0xff000000"));
			// A parse result of -2 is swapped for the default, so a textColor that parseColor
			// rejects never reaches setTextColor.
			if (textColor == -2) {
				textColor = AppConstants.parseColor("0xff000000");
			}
			
			String gravity_horizental = JsonUtil.optString(jsonObject, "gravity_horizental", "center");
			String gravity_vertical = JsonUtil.optString(jsonObject, "gravity_vertical", "bottom");
			int duration = JsonUtil.optInt(jsonObject, "duration", 2000); // 显示时间
			float margin_horizental = JsonUtil.optFloat(jsonObject, "margin_horizental", 0.0F);
			float margin_vertical = JsonUtil.optFloat(jsonObject, "margin_vertical", 0.25F);

			this.textView.setTextColor(textColor); // 文字颜色
			this.textView.setText(message);
			this.textView.setPadding(15, 8, 15, 8);// 内边距
			this.textView.setTextSize(16.0F); // 文字大小
			this.textView.setGravity(Gravity.CENTER); // 居中
			
			int bgColor = AppConstants.parseColor(JsonUtil.optString(jsonObject, "bgColor", "0xffcfcfcf"));
			if (bgColor == -2) {
				bgColor = AppConstants.parseColor("0xffcfcfcf");
			}

			String bgImg = JsonUtil.optString(jsonObject, "bgImg", (String) null);
			String icon = JsonUtil.optString(jsonObject, "icon", (String) null);
			int imageId = JsonUtil.optInt(jsonObject,"imageId", 0);
			Bitmap iconBitmap = null;
			Bitmap bgBitmap = null;
			// A non-null icon wins over imageId, which is read only when icon is absent.
			if (icon != null) {
				int iconStatus = ManifestCache.getInstance().getCacheStatus(icon);
				iconBitmap = BitmapCache.getInstance(context).get(icon);
				this.textView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(),iconBitmap), null, null, null);
				// 缓存中没有图片或缓存已过期时重新加载
				if (!(iconBitmap == null ||iconStatus != AppConstants.CACHE_UP_TO_DATE)) {
				} else {
					// Reloads when the bitmap is missing or its manifest status is not up to date,
					// passing iconBitmap == null as the third argument; TextViewImageCallback then
					// puts the result in the top slot, replacing the left icon set above.
					new ImageLoadTask(context,this.textView, iconBitmap == null,Boolean.valueOf(false), new TextViewImageCallback(this)).execute(new String[] {icon });
				}
			}else if(imageId!=0){
				 this.textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(imageId), null, null, null);
			}
			// bgImg overrides bgColor: the colour is used only when no background image is given.
			if (bgImg != null) {
				bgBitmap = BitmapCache.getInstance(context).get(bgImg);
				int bgStatus = ManifestCache.getInstance().getCacheStatus(bgImg);
				// Only an up-to-date cached bitmap is applied now; a stale one is not shown, and
				// the TextView keeps its previous background while the load runs.
				if (!(bgBitmap == null || bgStatus != AppConstants.CACHE_UP_TO_DATE)) {
					this.textView.setBackgroundDrawable(new BitmapDrawable(context.getResources(),bgBitmap));
				} else {
					new ImageLoadTask(context, this.textView,bgBitmap == null, Boolean.valueOf(false), new ToastImageCallback(this)).execute(new String[] { bgImg });
				}
			} else {
				PaintDrawable paintDrawable = new PaintDrawable();
				paintDrawable.setCornerRadius(5.0F);
				Paint paint = paintDrawable.getPaint();
				paint.setColor(bgColor);
				paint.setStyle(Paint.Style.FILL);
				this.textView.setBackgroundDrawable(paintDrawable); // 背景框样式
			}
			// 48, 16 and 80 are the values of Gravity.TOP, CENTER_VERTICAL and BOTTOM. Matching
			// ignores case, and a value outside the listed ones leaves the gravity as it was, e.g.
			// "middle" keeps the previous call's placement.
			if (gravity_horizental.equalsIgnoreCase("left")) {
				if (gravity_vertical.equalsIgnoreCase("top")) {
					this.toast.setGravity(48 | Gravity.LEFT, 0, 0);
				} else if (gravity_vertical.equalsIgnoreCase("center")) {
					this.toast.setGravity(16 | Gravity.LEFT, 0, 0);
				} else if (gravity_vertical.equalsIgnoreCase("bottom")) {
					this.toast.setGravity(80 | Gravity.LEFT, 0, 0);
				}
			} else if (gravity_horizental.equalsIgnoreCase("center")) {
				if (gravity_vertical.equalsIgnoreCase("top")) {
					this.toast.setGravity(48 | Gravity.CENTER_HORIZONTAL, 0,0);
				} else if (gravity_vertical.equalsIgnoreCase("center")) {
					this.toast.setGravity(16 | Gravity.CENTER_HORIZONTAL, 0,0);
				} else if (gravity_vertical.equalsIgnoreCase("bottom")) {
					this.toast.setGravity(80 | Gravity.CENTER_HORIZONTAL, 0,0);
				}
			} else if (gravity_horizental.equalsIgnoreCase("right")) {
				if (gravity_vertical.equalsIgnoreCase("top")) {
					this.toast.setGravity(48 | Gravity.RIGHT, 0, 0);
				} else if (gravity_vertical.equalsIgnoreCase("center")) {
					this.toast.setGravity(16 | Gravity.RIGHT, 0, 0);
				} else if (gravity_vertical.equalsIgnoreCase("bottom")) {
					this.toast.setGravity(80 | Gravity.RIGHT, 0, 0);
				}
			}
			this.toast.setMargin(margin_horizental, margin_vertical);
			// Cancelling the previous Timer stops its ToastShowTask and drops its pending
			// ToastHideTask, so an earlier call cannot hide this toast at its own deadline.
			if(timer!=null){
				timer.cancel();
				timer = null;
			}
			// 反复调用 show 使提示一直显示，duration 到时后隐藏
			timer = new Timer();
			// Repeats show every (duration/1000)+1 milliseconds from 100 ms on, using integer
			// division: the default 2000 gives 2+1 = 3 ms.
			timer.schedule(new ToastShowTask(this), 100L, (duration/1000)+1);
			// The hide fires duration ms after scheduling; with a duration under 100, e.g. 50, it
			// cancels the Timer before the first show so nothing appears, and a negative duration
			// makes schedule throw IllegalArgumentException.
			timer.schedule(new ToastHideTask(this), duration);
		}
	}

	public final void showToast(String text) {
		JSONObject jsonObject = JsonUtil.parseJSONObject(text);
		if (jsonObject != null) {
			showToastFromJson(jsonObject);
		}
	}
	
	public final void showToastMessage(String text,int duration) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("message", text);
			jsonObject.put("duration", duration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			showToastFromJson(jsonObject);
		}
	}
	
	public final void showToastWithImage(String text,int imageId,int duration) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("message", text);
			jsonObject.put("duration", duration);
			jsonObject.put("imageId", imageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			showToastFromJson(jsonObject);
		}
	}
}
