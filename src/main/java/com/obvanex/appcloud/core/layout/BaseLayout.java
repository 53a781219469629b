package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BadgeItem;
import com.obvanex.appcloud.bridge.BadgeManager;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.bridge.ManifestCache;
import com.obvanex.appcloud.bridge.SchemeProcessor;
import com.obvanex.appcloud.bridge.UrlUtils;
import com.obvanex.appcloud.core.options.ButtonOptions;
import com.obvanex.appcloud.core.options.LayoutOptions;
import com.obvanex.appcloud.download.ImageLoadTask;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 界面布局的基类实现。
 * 
 */
public abstract class BaseLayout {
	protected final int defaultSpan = 2;

	protected final int minSpan = 1;
	private ViewGroup container;
	protected int selectedIndex = -1;
	protected AppcloudActivity activity;
	protected BrowserLayout appConfig;

	protected SchemeProcessor appSettings;
	protected LayoutOptions layoutStyle;
	protected boolean hasData = false;

	/**
	 * 构造方法。
	 * 
	 * @param context
	 *            AppCloud Activity实例。
	 */
	public BaseLayout(Context context) {
		// The context must be an AppcloudActivity, since any other Context fails this cast.
		activity = (AppcloudActivity) context;
		appConfig = activity.mainLayout;
		appSettings = activity.appHelper;
		layoutStyle = new LayoutOptions(context);
		// layoutView starts as the activity's main middle layout, not a view of its own.
		layoutView = activity.mainLayout.middleLayout;
	}

	/**
	 * 根据键值获取指定的页面节点。
	 * 
	 * @param list
	 *            元素列表。
	 * @param key
	 *            键。
	 * @param value
	 *            值。
	 * @return 匹配的元素，未找到时返回null。
	 */
	public static ButtonView findItem(List list, String key, String value) {
		// Returns the first match in list order, and every element must be a ButtonView. The value
		// compares ignoring case, so an href whose query maps id to News matches key id with value
		// news.
		int j = 0;
		while (j < list.size()) {
			ButtonOptions item = ((ButtonView) list.get(j)).model;
			String href = item.href;

			String paramValue;
			// 仅在指定了href属性时，按其中的查询参数进行匹配。
			Map params;
			if (href != null && href.length() > 0) {
				params = UrlUtils.parseQuery(href);
				if (params.containsKey(key)) {
					paramValue = (String) params.get(key);
					if (paramValue.equalsIgnoreCase(value)) {
						return (ButtonView) list.get(j);
					}
				}
			}
			j++;
		}
		return null;
	}

	/**
	 * 设置该界面布局的容器。
	 * 
	 * @param container
	 *            ViewGroup实例。
	 */
	public final void setContainer(ViewGroup container) {
		this.container = container;
	}

	/**
	 * 元素加载后的回调。
	 * 
	 * @param item
	 *            BadgeItem实例。
	 */
	protected void onItemAdded(BadgeItem item) {
	}

	/**
	 * 解析元素列表。
	 * 
	 * @param elements
	 *            元素列表数据。
	 */
	public abstract void parseItems(JSONArray elements);

	private boolean initialized = false;
	protected LinearLayout layoutView;

	/**
	 * 布局样式设置。
	 * 
	 * @param json
	 *            JSON结构的样式参数。
	 */
	public void applyStyle(JSONObject json) {
		// A null json changes nothing, and for each missing key the current style value is kept.
		// setContainer must run before this, because colour, background and visibility are applied
		// to the container.
		if (json != null) {
			this.layoutStyle.singleton = JsonUtil.optBoolean(json, "singleton",
					this.layoutStyle.singleton);
			this.layoutStyle.identifier = JsonUtil.optInt(json, "identifier",
					this.layoutStyle.identifier);
			this.layoutStyle.type = JsonUtil.optInt(json, "type",
					this.layoutStyle.type);

			if (json.has("bgColor")) {
				String bgColor = JsonUtil.optString(json, "bgColor",
						(String) null);
				this.layoutStyle.bgColor = AppConstants.parseColor(bgColor);
			}

			this.layoutStyle.bgImg = JsonUtil.optString(json, "bgImg",
					this.layoutStyle.bgImg);
			// The height is scaled by ImageUtil.scaleWidth before it is stored, so height holds
			// the scaled value used when resizing backgrounds. Without a height key it is kept.
			if (json.has("height")) {
				int height = JsonUtil.optInt(json, "height",
						this.layoutStyle.height);
				this.layoutStyle.height = ImageUtil.scaleWidth(height);
			}
			this.layoutStyle.visible = JsonUtil.optBoolean(json,
					"visible", this.layoutStyle.visible);
			this.layoutStyle.row = JsonUtil.optInt(json, "row",
					this.layoutStyle.row);
			this.layoutStyle.column = JsonUtil.optInt(json, "column",
					this.layoutStyle.column);
			this.layoutStyle.layout = JsonUtil.optInt(json, "layout",
					this.layoutStyle.layout);
			this.layoutStyle.align = JsonUtil.optInt(json, "align",
					this.layoutStyle.align);
			this.layoutStyle.enabled = JsonUtil.optBoolean(json,
					"enable", this.layoutStyle.enabled);
			this.initialized = true;

			// A value of -2 leaves the container's background colour untouched.
			if (-2 != this.layoutStyle.bgColor) {
				ImageUtil.setViewBackground(this.container,
						this.layoutStyle.bgColor);
			}

			if (this.layoutStyle.bgImg != null
					&& this.layoutStyle.bgImg.length() > 0) {
				if (this.layoutStyle.bgImg != null
						&& this.layoutStyle.bgImg.trim().length() != 0) {
					Bitmap layoutBackground = BitmapCache.getInstance(activity)
							.get(this.layoutStyle.bgImg);
					// Resized with the same height that BackgroundSetter uses, so the cached and
					// reloaded images get the same size.
					Bitmap bitmap = ImageUtil.resizeBitmap(layoutBackground, 0,
							this.layoutStyle.height);
					Drawable drawable = new BitmapDrawable(activity
							.getResources(), bitmap);
					this.container.setBackgroundDrawable(drawable);
					ManifestCache manifestCache = ManifestCache.getInstance();
					int cacheStatus = manifestCache
							.getCacheStatus(this.layoutStyle.bgImg);

					// 本地无图片或缓存状态不是最新时重新加载背景图。
					if (layoutBackground == null
							|| cacheStatus != AppConstants.CACHE_VALID) {
						// The reloaded bitmap replaces the cached one through BackgroundSetter
						// once it arrives.
						new ImageLoadTask(activity, this.container,
								layoutBackground == null, 0, 0,
								Boolean.valueOf(false), new BackgroundSetter(
										this))
								.execute(new String[] { this.layoutStyle.bgImg });
					}
				}
			}

			// Visibility follows the visible key.
			ImageUtil.setViewVisible(this.container,
					this.layoutStyle.visible);

			ImageUtil.reset();
		}
	}

	/**
	 * 获取布局容器。
	 * 
	 * @return
	 */
	public final ViewGroup getContainer() {
		return this.container;
	}

	/**
	 * 开始加载元素。
	 */
	public final void loadItems() {
		// Each loaded item goes to onItemAdded, which does nothing here unless a subclass
		// overrides it.
		BadgeManager mgr = BadgeManager.getInstance(this.activity);
		ItemsLoadListener listener = new ItemsLoadListener(this);
		mgr.loadBadges(listener);
	}
}
