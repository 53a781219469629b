/*
 * Manages web-content popup windows for AppcloudActivity. show and showHtml parse a JSON request
 * and reuse or create a PopupHolder cached in the static popupHolders map. They load a URL or HTML
 * into the popup's WebView, apply a CSS-like style string through applyStyle, and pass the window
 * to showWindow, which dismisses any other showing popup before posting the display. findActive is
 * the shared way to locate the visible popup; dismissCurrent, callJs, hideLoading and the touch
 * listener all rely on it. The map is static, so every helper instance shares the same popups, and
 * it exists only after the first helper is constructed.
 */
package com.obvanex.appcloud.core.popup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.UrlLoadingWebClient;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.DeviceInfo;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.bridge.ManifestCache;
import com.obvanex.appcloud.core.layout.WebViewContainer;
import com.obvanex.appcloud.download.ImageLoadTask;
import com.obvanex.appmill_s239.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：PopWindow帮助类
 */
public final class PopupWindowHelper {

	/**
	 * Hosting activity: its mainLayout receives posted show and hide work, and its uiController
	 * runs JS callbacks and registers JS interfaces.
	 */
	AppcloudActivity activity;
	WebViewContainer webViewContainer;    //WebView的父容器
	/**
	 * These view ids are assigned in createLayout and looked up by getWebView, applyStyle and
	 * hideLoading, so both sides must keep the same values.
	 */
	private static int ID_CONTAINER = 0x1;		//容器ID
	private static int ID_CONTENT = 0x2;		//内容Layout的ID
	private static int ID_WEBVIEW = 0x3;		//WebView的ID
	private static int ID_LOADING = 0x4;		//Loading WebView的图标
	private static int ID_BACKGROUND = 0x5;		//背影图ID
	public static String TAG = "popwindow";

	AnimationDrawable loadingAnimation;

	/**
	 * Holder cache keyed by the request key, the URL, the HTML string or a timestamp string; it
	 * uses raw types, so every read casts to PopupHolder.
	 */
	static Map popupHolders;

	public PopupWindowHelper(AppcloudActivity activity) {
		super();
		// The map is created only once, so popups outlive individual helpers; static methods such
		// as findActive need a helper to have been constructed first.
		if (popupHolders == null) {
			popupHolders = new HashMap();
		}
		this.activity = activity;
		webViewContainer = activity.mainLayout.browser;

	}

	/**
	 * 显示PopWindow
	 * @param popupstr
	 */
	public final void show(String popupstr) {
		// Null, empty or unparsable input returns silently without touching any popup.
		if (popupstr == null || popupstr.length() == 0) return;
		JSONObject pluginParam = null;
		try { pluginParam = new JSONObject(popupstr); } catch (JSONException e1) { e1.printStackTrace(); }
		if (pluginParam == null) return;
		String key = JsonUtil.optString(pluginParam, "key", null);
		String url = JsonUtil.optString(pluginParam, "url", null);
		String styleStr = JsonUtil.optString(pluginParam, "style", null);
		boolean hasCache = JsonUtil.optBoolean(pluginParam, "cache", true);
		String protocolCallback = JsonUtil.optString(pluginParam, AppConstants.KEY_CALLBACK, null);


		// Lookup order: an explicit key wins, and the URL is used as a key only when cache is not
		// false. For example, sending {"url":"a.html"} twice reuses the holder stored under
		// "a.html". With "cache":false a new holder is built and put replaces the one under that
		// key.
		PopupHolder holder = null;
		if (key != null && key.length() > 0 && hasPopup(key)) {
			holder = (PopupHolder) popupHolders.get(key);
		} else if (url != null && url.length() > 0 && hasPopup(url) && hasCache) {
			holder = (PopupHolder) popupHolders.get(url);
		} else {
			// 没有找到url缓存，就新建一个
			if (key == null || key.length() == 0) {
				key = url;
			}
			if (key == null || key.length() == 0) {
				// With neither key nor URL, the current time in milliseconds becomes the key, so
				// each such call caches a new popup.
				key = Long.toString(System.currentTimeMillis());
			}
			holder = createHolder(key);
			// createLayout must follow createHolder directly, because getWebView and applyStyle
			// expect the view tree it builds.
			createLayout(holder.window);
		}
		PopupWindow popupWindow = holder.window;
		WebView popupWv = null;
		//加载URL
		if (url != null && url.length() != 0) {
			popupWv = getWebView(popupWindow);
			if (popupWv != null) {
				popupWv.loadUrl(url);
				Log.i("loadurl", "popwindow:" + url);
			}
		}
		// The callback name is overwritten only when the request supplies one, so a reused popup
		// otherwise keeps its earlier callback.
		setName(holder, protocolCallback);
		// The style is layered onto the holder's existing PopupStyle before the window is shown.
		applyStyle(holder, styleStr);
		showWindow(holder.window);
	}

	/**
	 * 显示PopWindow
	 * @param popupstr
	 */
	public final void showHtml(String popupstr) {
		if (popupstr == null || popupstr.length() == 0) return;
		JSONObject pluginParam = null;
		try { pluginParam = new JSONObject(popupstr); } catch (JSONException e1) { e1.printStackTrace(); }
		if (pluginParam == null) return;
		String key = JsonUtil.optString(pluginParam, "key", null);
		String html = JsonUtil.optString(pluginParam, "html", null);
		String styleStr = JsonUtil.optString(pluginParam, "style", null);
		String protocolCallback = JsonUtil.optString(pluginParam, AppConstants.KEY_CALLBACK, null);


		PopupHolder holder = null;
		// This uses the same lookup as show but has no cache flag; the HTML text itself is the
		// fallback key, so identical HTML reuses the same popup.
		if (key != null && key.length() > 0 && hasPopup(key)) {
			holder = (PopupHolder) popupHolders.get(key);
		} else if (html != null && html.length() > 0 && hasPopup(html)) {
			holder = (PopupHolder) popupHolders.get(html);
		} else {
			// 没有找到缓存，就新建一个
			if (key == null || key.length() == 0) {
				key = html;
			}
			if (key == null || key.length() == 0) {
				key = Long.toString(System.currentTimeMillis());
			}
			holder = createHolder(key);
			createLayout(holder.window);
		}
		PopupWindow popupWindow = holder.window;
		WebView popupWv = null;
		//加载HTML
		if (html != null && html.length() != 0) {
			popupWv = getWebView(popupWindow);
			if (popupWv != null) {
				// The HTML is loaded as UTF-8 text/html with no base URL and no history URL.
				popupWv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			}
		}
		setName(holder, protocolCallback);
		applyStyle(holder, styleStr);
		showWindow(holder.window);
	}

	/**
	 * 关闭当前打开的PopWindow
	 */
	public final void dismissCurrent() {
		PopupHolder ph = findActive();						//找到显示的PopupWindow
		if (ph != null) {
			// Hiding is posted to mainLayout's queue instead of done inline, so it runs after the
			// current UI work; nothing is posted when no popup is showing.
			activity.mainLayout.post(new PopupHideRunnable(this, ph));	    //关闭Popup
		}
	}

	/**
	 * 关闭全部的PopWindow
	 */
	public final void dismissAll() {
		// Every showing popup is dismissed and then the cache is cleared, so later show calls
		// build new windows and WebViews.
		Iterator entries = popupHolders.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			PopupWindow pw = ((PopupHolder) entry.getValue()).window;
			if (pw.isShowing()) {
				hideLoading();
				pw.dismiss();
			}
		}
		popupHolders.clear();
	}

	/**
	 * 执行JS回调函数
	 * @param params
	 */
	public final void callJs(String params) {
		// Builds a javascript: URL from the active popup's stored callback name. For example, name
		// "onPick" with params "{a:1}" gives "javascript:onPick({a:1})", which is passed to the
		// activity's open API with an empty target.
		PopupHolder pw = findActive();						//找到显示的Popup
		if (pw != null) {
			if (pw.name != null && pw.name.length() > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("javascript:");
				sb.append(pw.name);//设置JS回调函数名
				sb.append("("); //传参数
				sb.append(params);
				sb.append(")");
				String url = sb.toString();
				JSONObject mOptions = new JSONObject();
				try {
					mOptions.put("href", url);
					mOptions.put("target", "");
					activity.uiController.activity_api.open(mOptions.toString());
				} catch (Exception e) {
				}
				// Clearing the name makes the callback run at most once per request that set it;
				// exceptions from open are swallowed, but the name is still cleared.
				pw.name = null;
			}
		}
	}

	/**
	 * 执行JS回调函数，并且关闭当前打开的PopWindow
	 * @param params
	 */
	public final void callJsAndDismiss(String params) {
		// callJs runs before the hide is posted, while findActive still reports this popup as
		// showing.
		callJs(params);
		dismissCurrent();
	}


	/**
	 * 得到WebView
	 */
	static WebView getWebView(PopupWindow pw) {
		// Follows the exact nesting built by createLayout: root RelativeLayout, then ID_CONTAINER,
		// then ID_CONTENT, then ID_WEBVIEW.
		RelativeLayout rl = (RelativeLayout) pw.getContentView();
		LinearLayout layout = (LinearLayout) rl.findViewById(ID_CONTAINER);
		LinearLayout contentLayout = (LinearLayout) layout.findViewById(ID_CONTENT);
		return (WebView) contentLayout.findViewById(ID_WEBVIEW);
	}

	/**
	 * 是否包含popup
	 * @param url
	 */
	private static boolean hasPopup(String url) {
		return popupHolders.containsKey(url);
	}

	/**
	 * 像素值PX转换
	 * @param width
	 */
	private static int parsePx(String width) {
		// Reads the integer before the first "px", so "120px" gives 120. A value without "px"
		// gives -1, and non-numeric text before it throws NumberFormatException.
		if (width.contains("px")) {
			String w = width.substring(0, width.indexOf("px"));
			return Integer.valueOf(w).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * 设置布局大小
	 * @param contentLayout
	 * @param w
	 * @param horizontal true,宽度，false,高度
	 */
	private static void applyLayoutSize(LinearLayout contentLayout, String w, boolean horizontal) {
		// Checks "auto", then "px", then "%"; a value matching none leaves the size as it was.
		// "auto" means 67% of the screen dimension, so a width of 1080 gives 723.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
		if (w.contains("auto")) {
			if (horizontal) {
				int width = (int) (ImageUtil.screenWidth * 67.0f * 0.01);
				lp.width = width;
			} else {
				int height = (int) (ImageUtil.screenHeight * 67.0f * 0.01);
				lp.height = height;
			}
		} else if (w.contains("px")) {
			int ret = parsePx(w);
			if (horizontal) {
				// Pixel sizes are capped at the screen size, so "2000px" on a 1080-wide screen
				// becomes 1080.
				if (ret > ImageUtil.screenWidth) {
					ret = ImageUtil.screenWidth;
				}
				lp.width = ret;
			} else {
				if (ret > ImageUtil.screenHeight) {
					ret = ImageUtil.screenHeight;
				}
				lp.height = ret;
			}
			contentLayout.setLayoutParams(lp);
		} else if (w.contains("%")) {
			String widthStr = w.substring(0, w.indexOf("%"));
			float percent = Float.valueOf(widthStr).floatValue();
			// Percentages below 0 or above 100 fall back to 67.
			if (percent < 0 || percent > 100) {
				percent = 67.0f;
			}
			if (horizontal) {
				int width = (int) (percent * ImageUtil.screenWidth * 0.01);
				lp.width = width;
			} else {
				int height = 0;
				// Heights below 100% scale designHeight times density, so 50% with designHeight
				// 640 and density 2 gives 640. Exactly 100% uses contentHeight instead.
				if (percent < 100) {//按高度百分比进行缩小
					height = (int) (percent * (ImageUtil.designHeight * ImageUtil.density) * 0.01);
				} else { //按整个app的可显示的高度来计算
					height = (int) (percent * ImageUtil.contentHeight * 0.01);
				}
				lp.height = height;
			}
			contentLayout.setLayoutParams(lp);
		}
	}

	/**
	 *判断是否在view里面
	 * @param v
	 * @param event
	 */
	static boolean isTouchInside(View v, MotionEvent event) { //v是要判断的View
		// Compares the event's x and y against the view's on-screen rectangle; points on the edges
		// count as inside.
		int touchX = 0, touchY = 0;
		int[] location2 = new int[2];
		v.getLocationOnScreen(location2);
		touchX = location2[0]; // x坐标
		touchY = location2[1]; // y坐标
		return !(event.getX() < touchX || event.getX() > touchX + v.getWidth()
				|| event.getY() < touchY || event.getY() > touchY + v.getHeight());
	}

	/**
	 * 设置PopWindow的样式
	 * @param popup
	 * @param style
	 */
	private void applyStyle(PopupHolder popup, String style) {

		// Here contentLayout is the ID_CONTAINER layout and content is the ID_CONTENT layout.
		// Background, opacity and gravity go on the first; size, margins and visibility go on the
		// second.
		PopupWindow pw = popup.window;
		RelativeLayout layout = (RelativeLayout) pw.getContentView();
		LinearLayout contentLayout = (LinearLayout) layout.findViewById(ID_CONTAINER);
		LinearLayout content = (LinearLayout) contentLayout.findViewById(ID_CONTENT);
		ImageView backgroundView = (ImageView) layout.findViewById(ID_BACKGROUND);
		// Parsed values are written into the holder's PopupStyle, so any property not named keeps
		// its value from earlier calls or PopupStyle's defaults.
		PopupStyle pStyle = popup.style;
		//填充样式
		if (style != null && style.length() != 0) {
			// Declarations are split on ';', the property is the text before the first ':', and
			// values are split on single spaces and lowercased. For example,
			// "width:50%;margin:10px 20px" sets width "50%", top and bottom margins "10px", and
			// left and right margins "20px". Entries with no ':' or a leading ':' are skipped.
			String[] parts = style.split(";");
			for (int i = 0; i < parts.length; i++) {
				int sepIndex = parts[i].indexOf(':');
				if (sepIndex > 0) {
					String prop = parts[i].substring(0, sepIndex).trim().toLowerCase();
					String val = parts[i].substring(sepIndex + 1).trim();
					String[] vals = val.split(" ");
					if (vals.length > 0) {
						for (int k = 0; k < vals.length; k++) {
							vals[k] = vals[k].trim().toLowerCase();
						}
					}
					if (prop.equalsIgnoreCase("width")) {
						pStyle.width = vals[0];
					} else if (prop.equalsIgnoreCase("height")) {
						pStyle.height = vals[0];
					} else if (prop.equalsIgnoreCase("animation")) {
						pStyle.animation = vals[0];
					} else if (prop.equalsIgnoreCase("background")) {
						// A colour keeps the lowercased first token. A value wrapped in single
						// quotes keeps its original case with the quotes removed. Any other value
						// leaves background unchanged.
						if (vals[0].startsWith("#")) {
							pStyle.background = vals[0];
						} else if (val.startsWith("'") && val.endsWith("'")) { //背景支持ImageUrl
							pStyle.background = val.substring(1, val.length() - 1);
						}
					} else if (prop.equalsIgnoreCase("image")) {//前置的ALPHA背景图
						// The first and last characters are always dropped, the same way as a
						// quoted background.
						pStyle.image = val.substring(1, val.length() - 1);
					} else if (prop.equalsIgnoreCase("opacity")) {
						pStyle.alpha = vals[0];
					} else if (prop.equalsIgnoreCase("margin-left")) {
						pStyle.marginLeft = vals[0];
					} else if (prop.equalsIgnoreCase("margin-right")) {
						pStyle.marginRight = vals[0];
					} else if (prop.equalsIgnoreCase("margin-top")) {
						pStyle.marginTop = vals[0];
					} else if (prop.equalsIgnoreCase("margin-bottom")) {
						pStyle.marginBottom = vals[0];
					} else if (prop.equalsIgnoreCase("visibility")) {
						pStyle.visibility = vals[0];
					} else if (prop.equalsIgnoreCase("margin")) {
						// margin follows CSS shorthand: one value sets all sides; two set vertical
						// then horizontal; three set top, horizontal and bottom; four go clockwise
						// from top. Any other count changes nothing.
						switch (vals.length) {
							case 1:
								pStyle.marginLeft = vals[0];
								pStyle.marginRight = vals[0];
								pStyle.marginTop = vals[0];
								pStyle.marginBottom = vals[0];
								break;
							case 2:
								pStyle.marginLeft = vals[1];
								pStyle.marginRight = vals[1];
								pStyle.marginTop = vals[0];
								pStyle.marginBottom = vals[0];
								break;
							case 3:
								pStyle.marginLeft = vals[1];
								pStyle.marginRight = vals[1];
								pStyle.marginTop = vals[0];
								pStyle.marginBottom = vals[2];
								break;
							case 4:
								pStyle.marginTop = vals[0];
								pStyle.marginRight = vals[1];
								pStyle.marginBottom = vals[2];
								pStyle.marginLeft = vals[3];
								break;
						}

					} else if (prop.equalsIgnoreCase("window-align")) {
						// window-align takes a horizontal value, a vertical value and an optional
						// "h-v" anchor. For example, "20px 30px center-top" gives offsets of 20px
						// and 30px anchored at the horizontal centre and the top.
						switch (vals.length) {
							case 1:
								pStyle.horizontalAlign = vals[0];
								break;
							case 2:
								pStyle.horizontalAlign = vals[0];
								pStyle.verticalAlign = vals[1];
								break;
							case 3:
								pStyle.horizontalAlign = vals[0];
								pStyle.verticalAlign = vals[1];
								String[] gravity = vals[2].split("-");
								if (gravity.length == 2) {
									pStyle.gravityHorizontal = gravity[0];
									pStyle.gravityVertical = gravity[1];
								}
								break;
						}
					} else if (prop.equalsIgnoreCase("closeOnTouch")) {
						pStyle.closeOnTouch = vals[0];
					} else if (prop.equalsIgnoreCase("closeOnTouchOutsideWebview")) {
						pStyle.closeOnTouchOutsideWebview = vals[0];
					} else if (prop.equalsIgnoreCase("scaleType")) {
						pStyle.scaleType = vals[0];
					}
				}
			}
		}
		//动画样式
		String animation = pStyle.animation;
		// Any animation other than the ANIM_POP value falls back to the slide style.
		int animationStyle = R.style.anim_style_slide;
		if (animation.equalsIgnoreCase(AppConstants.ANIM_POP)) {
			animationStyle = R.style.mypopwindow_anim_style;
		} else if (animation.equalsIgnoreCase(AppConstants.ANIM_SLIDE)) {
			animationStyle = R.style.anim_style_slide;
		}
		pw.setAnimationStyle(animationStyle);

		//设置大小
		String width = pStyle.width;
		String height = pStyle.height;
		applyLayoutSize(content, width, true);
		applyLayoutSize(content, height, false);

		String bg = pStyle.background;
		if (bg != null && bg.length() != 0) {
			//背景色以#开头
			if (bg.startsWith("#")) {
				// A colour that cannot be parsed becomes fully transparent.
				int color = 0x00000000;
				try {
					color = Color.parseColor(bg);
				} catch (Exception e1) {
				}
				contentLayout.setBackgroundDrawable(new ColorDrawable(color));
			} else { //这个是URL
				// A cached bitmap is applied at once; loading then proceeds as described below.
				Bitmap image = BitmapCache.getInstance(activity).get(bg);
				if (image != null) {
					Drawable drawable = new BitmapDrawable(activity.getResources(), image);
					contentLayout.setBackgroundDrawable(drawable);
				}
				LinearLayout l = contentLayout;
				//背景图没有缓存的话，需要从资源上加载。
				boolean loadImageResource = false;
				int result = ManifestCache.getInstance().getCacheStatus(bg);
				if (image == null) {
					loadImageResource = true;
				}
				// An ImageLoadTask starts unless the bitmap was cached and the manifest reports
				// the URL as CACHE_STATUS_VALID. loadImageResource tells the task whether the
				// cache missed.
				if (!(loadImageResource == false && result == AppConstants.CACHE_STATUS_VALID)) {
					ImageLoadTask task = new ImageLoadTask(activity, l, loadImageResource, false, new LinearLayoutCallback(this));
					String[] urls = new String[1];
					urls[0] = bg;
					task.execute(urls);
				}
			}
		}
		//前置的透明背影，
		if (pStyle.image != null && pStyle.image.length() > 0) {
			//要先处理scaleType
			if (pStyle.scaleType.equalsIgnoreCase("center")) {
				backgroundView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			Bitmap image = BitmapCache.getInstance(activity).get(pStyle.image);
			if (image != null) {
				backgroundView.setImageBitmap(image);
			}
			//从资源上加载。
			boolean loadImageResource = false;
			int result = ManifestCache.getInstance().getCacheStatus(pStyle.image);
			if (image == null) {
				loadImageResource = true;
			}
			// This uses the same load rule as the background, targeting the overlay ImageView
			// instead.
			if (!(loadImageResource == false && result == AppConstants.CACHE_STATUS_VALID)) {
				ImageLoadTask task = new ImageLoadTask(activity, backgroundView, loadImageResource, false, new ImageViewCallback(this));
				String[] urls = new String[1];
				urls[0] = pStyle.image;
				task.execute(urls);
			}
		}
		//透明度
		float alpha = Float.valueOf(pStyle.alpha);
		Drawable bgDrawable = contentLayout.getBackground();
		if (bgDrawable != null) {
			bgDrawable.setAlpha((int) (alpha * 255));
		}
		//Margin
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		// Margins without a "px" unit come out of parsePx as -1.
		lp.topMargin = parsePx(pStyle.marginTop);
		lp.bottomMargin = parsePx(pStyle.marginBottom);
		lp.leftMargin = parsePx(pStyle.marginLeft);
		lp.rightMargin = parsePx(pStyle.marginRight);
		content.setLayoutParams(lp);

		//相对坐标
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
		boolean horizontalAlign = false;
		boolean verticalAlign = false;
		int horizontal = -1;
		int vertical = -1;
		if (popup.style.horizontalAlign.equals("left")) {
			horizontalAlign = true;
			horizontal = Gravity.LEFT;
		} else if (popup.style.horizontalAlign.equals("center")) {
			horizontalAlign = true;
			horizontal = Gravity.CENTER_HORIZONTAL;
		} else if (popup.style.horizontalAlign.equals("right")) {
			horizontalAlign = true;
			horizontal = Gravity.RIGHT;
		} else {
			// A pixel alignment adds to the leftMargin already set: the base is 0 for left,
			// screenWidth for right or screenWidth/2 for center, plus the parsed value. For
			// example, "20px" anchored center on a 1080-wide screen adds 560.
			if (pStyle.horizontalAlign.contains("px")) {
				int marginLeft = parsePx(pStyle.horizontalAlign);
				int margin = 0;
				if (pStyle.gravityHorizontal.equals("left")) {
					margin = 0 + marginLeft;
				} else if (pStyle.gravityHorizontal.equals("right")) {
					margin = ImageUtil.screenWidth + marginLeft;
				} else if (pStyle.gravityHorizontal.equals("center")) {
					margin = ImageUtil.screenWidth / 2 + marginLeft;
				}
				params.leftMargin = margin + params.leftMargin;
			}
		}
		if (pStyle.verticalAlign.equals("top")) {
			verticalAlign = true;
			vertical = Gravity.TOP;
		} else if (pStyle.verticalAlign.equals("bottom")) {
			verticalAlign = true;
			vertical = Gravity.BOTTOM;
		} else if (pStyle.verticalAlign.equals("center")) {
			verticalAlign = true;
			vertical = Gravity.CENTER_VERTICAL;
		} else {
			// The vertical pixel offset works the same way, using screenHeight and topMargin.
			if (pStyle.verticalAlign.contains("px")) {
				int marginTop = parsePx(pStyle.verticalAlign);
				int margin = 0;
				if (pStyle.gravityVertical.equals("top")) {
					margin = 0 + marginTop;
				} else if (pStyle.gravityVertical.equals("bottom")) {
					margin = ImageUtil.screenHeight + marginTop;
				} else if (pStyle.gravityVertical.equals("center")) {
					margin = ImageUtil.screenHeight / 2 + marginTop;
				}
				params.topMargin = margin + params.topMargin;
			}
		}
		// Named alignments become gravity on the container; pixel alignments change only the
		// margins.
		if (horizontalAlign) {
			contentLayout.setHorizontalGravity(horizontal);
		}
		if (verticalAlign) {
			contentLayout.setVerticalGravity(vertical);
		}
		content.setLayoutParams(params);
		//visibility
		if (popup.style.visibility.equals("visible")) {
			content.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.GONE);
		}
		//设置PopupWindow的自定义touch监听
		pw.setTouchable(true);
		// Each applyStyle call installs a new interceptor holding the current style, replacing the
		// previous one.
		pw.setTouchInterceptor(new PopupTouchListener(this, pStyle, pw));
	}

	/**
	 *找到当前显示的PopupWindow
	 */
	public static PopupHolder findActive() {
		// Returns the first showing holder met while iterating the HashMap, whose order is
		// unspecified, or null if none is showing. showWindow dismisses the active popup before
		// showing another.
		PopupHolder pw = null;
		Iterator entries = popupHolders.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			pw = ((PopupHolder) entry.getValue());
			boolean showing = pw.window.isShowing();
			if (showing) {
				return pw;
			}
		}
		return null;
	}

	/**
	 * 是否有PopupWindow正在显示
	 */
	public final boolean isShowing() {
		return findActive() != null;
	}

	/**
	 * 设置后置回调函数的名
	 * @param h
	 * @param name
	 */
	private static void setName(PopupHolder h, String name) {
		if (name == null || name.length() == 0) return;
		h.name = name;
	}

	/**
	 * 显示popup window
	 * @param pw
	 */
	private void showWindow(PopupWindow pw) {
		//同时只能显示一个PopWindow,如果已经显示了PopWindow,关闭之前的
		PopupHolder active = findActive();
		if (active != null) {
			active.window.dismiss();
			Log.i("test", "show popup:" + activity + " close old window.");
		}
		//如果PopupWindow已经在显示了，就关闭
		if (pw.isShowing()) {
			hideLoading();
			pw.dismiss();
			return;
		} else {
			pw.update();
		}
		//显示PopupWindow
		View mainLayout = activity.mainLayout;
		// Without a mainLayout nothing is posted and the window stays hidden.
		if (mainLayout == null) return;
		WebView popupWv = getWebView(pw);
		if (popupWv != null) {
			popupWv.requestFocus();
		}
		// The WebView gets focus first; the display itself is posted to mainLayout's queue through
		// PopupShowRunnable.
		mainLayout.post(new PopupShowRunnable(this, pw, mainLayout));
	}

	//==========================================================================
	// Inner methods
	//==========================================================================

	private void createLayout(PopupWindow pw) {
		// Builds the tree: root RelativeLayout holding the ID_CONTAINER layout, the ID_BACKGROUND
		// overlay and the centred ID_LOADING icon. The container holds ID_CONTENT, which holds the
		// ID_WEBVIEW WebView.
		RelativeLayout rootLayout = (RelativeLayout) pw.getContentView();
		LinearLayout lin = new LinearLayout(activity);
		RelativeLayout.LayoutParams linParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lin.setId(ID_CONTAINER);

		ImageView backgroundView = new ImageView(activity);
		backgroundView.setId(ID_BACKGROUND);

		rootLayout.addView(lin, linParam);
		// Added after the container, the overlay ImageView is drawn on top of it; it shows the
		// style's image property.
		rootLayout.addView(backgroundView, linParam);

		//Loading图标居中
		RelativeLayout.LayoutParams loadingParam = new RelativeLayout.LayoutParams(ImageUtil.scaleWidth(14), ImageUtil.scaleWidth(14));
		loadingParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView loading = new ImageView(activity);
		loading.setLayoutParams(loadingParam);
		loading.setId(ID_LOADING);
		rootLayout.addView(loading);

		LinearLayout contentLayout = new LinearLayout(activity);
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		contentLayout.setId(ID_CONTENT);
		lin.addView(contentLayout);
		/*
		 * 生成WebView
		 */
		WebView webView = new WebView(activity);
		//WebView需要一个容器(LinearLayout)撑着，设置它的gravity属性居中
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		param.gravity = Gravity.CENTER;
		webView.setLayoutParams(param);
		webView.setId(ID_WEBVIEW);
		WebView.enablePlatformNotifications();
		webView.setInitialScale(100);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		//focusable启用，才能获得焦点
		webView.setFocusable(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUserAgentString(DeviceInfo.getUserAgent());
		webSettings.setLightTouchEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// The application cache is limited to 8 MiB.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		webSettings.setDatabaseEnabled(true);
		//自动保存表单数据, 不保存密码
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(false);
		//底层WebView的放大功能
		webSettings.setBuiltInZoomControls(true);

		// 设置背景色透明
		webView.setBackgroundColor(0);

		// 自定义WebChromeClient
		webView.setWebChromeClient(new PopupChromeClient(this));
		webView.setOnFocusChangeListener(new PopupFocusListener(this, webView));
		// 自定义DownloadListener
		webView.setDownloadListener(new PopupDownloadListener(this));
		// 设置WebViewClient
		webView.setWebViewClient(new UrlLoadingWebClient(activity));
		// Registers the activity's JS interfaces on this WebView so popup pages can reach them.
		activity.uiController.addJsInterfaces(webView);
		// Webview接受Cookie
		CookieSyncManager.createInstance(activity);
		CookieSyncManager.getInstance().startSync();

		contentLayout.addView(webView);

		// rootLayout is the same view the window was created with in createHolder, now filled.
		pw.setContentView(rootLayout);
	}

	/**
	 * 创建新的PopupWindow并按key缓存
	 * @param key
	 */
	private PopupHolder createHolder(String key) {
		// Wraps an empty RelativeLayout in a full-screen, focusable PopupWindow; createLayout
		// fills it later.
		RelativeLayout rootLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		PopupWindow pw = new PopupWindow(rootLayout, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// 需要设置一下此参数，点击外边可消失
		pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
		pw.setFocusable(true);
		//保持Popup窗口的一些数据
		PopupStyle style = new PopupStyle(this);
		final PopupHolder h = new PopupHolder(this, pw, style);
		// put replaces any holder already under this key without dismissing its window.
		popupHolders.put(key, h);
		//设置消失的listener
		pw.setOnDismissListener(new PopupDismissListener(this));
		return h;
	}

	protected final void hideLoading() {
		// Stops the loading animation if it is running, then hides the ID_LOADING icon of the
		// active popup; with no active popup only the animation is stopped.
		if (loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		PopupHolder pw = findActive();                        //找到显示的PopupWindow
		if (pw != null) {
			RelativeLayout layout = (RelativeLayout) pw.window.getContentView();
			ImageView loading = (ImageView) layout.findViewById(ID_LOADING);
			loading.setVisibility(View.GONE);
		}
	}

}
