/*
 * Creates every UI API module for an activity, keeps them in one ordered list and routes work to
 * them. addJsInterfaces exposes each module to a WebView under its interface name. receiveJsCall
 * parses a string of the form api.func("param") and hands func and param to the module whose name
 * matches api. removeAllModules and destroyModules fan teardown out to every module, and the
 * public fields give typed access to the same instances held in the list.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.api.ADViewAPI;
import com.obvanex.appcloud.core.appui.api.Activity_API;
import com.obvanex.appcloud.core.appui.api.Audio_API;
import com.obvanex.appcloud.core.appui.api.Camera_API;
import com.obvanex.appcloud.core.appui.api.CommentAPI;
import com.obvanex.appcloud.core.appui.api.Dialog_API;
import com.obvanex.appcloud.core.appui.api.Download_API;
import com.obvanex.appcloud.core.appui.api.EBook_API;
import com.obvanex.appcloud.core.appui.api.FooterPanelAPI;
import com.obvanex.appcloud.core.appui.api.Gallery_API;
import com.obvanex.appcloud.core.appui.api.HeaderPanelAPI;
import com.obvanex.appcloud.core.appui.api.LoadingBar_API;
import com.obvanex.appcloud.core.appui.api.LocalPreference_API;
import com.obvanex.appcloud.core.appui.api.MenuPanelAPI;
import com.obvanex.appcloud.core.appui.api.PlayListAPI;
import com.obvanex.appcloud.core.appui.api.PlayerPageAPI;
import com.obvanex.appcloud.core.appui.api.PopupWindow_API;
import com.obvanex.appcloud.core.appui.api.SharePanelAPI;
import com.obvanex.appcloud.core.appui.api.SideMenuAPI;
import com.obvanex.appcloud.core.appui.api.Splash_API;
import com.obvanex.appcloud.core.appui.api.UI_API;
import com.obvanex.appcloud.core.appui.api.UmengShare_API;
import com.obvanex.appcloud.core.appui.api.User_API;
import com.obvanex.appcloud.core.appui.api.Util_API;
import com.obvanex.appcloud.core.appui.api.Video_API;
import com.obvanex.appcloud.core.appui.api.Voice_API;
import com.obvanex.appcloud.core.appui.api.Webview_API;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ui接口管理类
 */
public final class UiApiManager {

	/**
	 * Kept in construction order; receiveJsCall takes the first module whose name matches, and
	 * interfaces are registered in this order.
	 */
	private final ArrayList modules = new ArrayList();//集合ui的api数据模型
	
	private final HashMap extras = new HashMap();
	public final AppcloudActivity activity;
	public Activity_API activity_api;
	
	public ADViewAPI ad_view;
	public Audio_API audio;
	public Camera_API camera;
	public CommentAPI comment;
	public Download_API download;
	public Dialog_API dialog;
	public EBook_API ebook;
	public FooterPanelAPI footer_panel;
	public Gallery_API gallery;
	public HeaderPanelAPI header_panel;
	public LocalPreference_API local_preference;
	public LoadingBar_API loading_bar;
	public MenuPanelAPI menu_panel;
	public Splash_API splash;
	public Voice_API voice;
	public PlayListAPI playlist;
	public PlayerPageAPI playerpage;
	public PopupWindow_API popup_window;
	public SharePanelAPI share_panel;
	public SideMenuAPI side_menu;
	public UI_API ui;
	//分享api
	public UmengShare_API umeng_share;
	public Util_API util;
	public User_API user;
	public Video_API video;
	
	public Webview_API webview;
	
	/**
	 * 构造函数
	 * @param activity 上下文
	 */
	public UiApiManager(AppcloudActivity activity) {
		
		//上下文
		this.activity = activity;
		
		// Each module is added to the list right after creation; a module left out of the list
		// would get no JavaScript interface, no receiveJsCall routing and no teardown.
		ui = new UI_API(this.activity);
		modules.add(ui);
		util = new Util_API(this.activity);
		modules.add(util);
		audio = new Audio_API(this.activity);
		modules.add(audio);
		webview = new Webview_API(this.activity);
		modules.add(webview);
		gallery = new Gallery_API(this.activity);
		modules.add(gallery);
		video = new Video_API(this.activity);
		modules.add(video);
		camera = new Camera_API(this.activity);
		modules.add(camera);
		ebook = new EBook_API(this.activity);
		modules.add(ebook);
		popup_window = new PopupWindow_API(this.activity);
		modules.add(popup_window);
		activity_api = new Activity_API(this.activity);
		modules.add(activity_api);
		dialog = new Dialog_API(this.activity);
		modules.add(dialog);
		splash = new Splash_API(this.activity);
		modules.add(splash);
		loading_bar = new LoadingBar_API(this.activity);
		modules.add(loading_bar);
		menu_panel = new MenuPanelAPI(this.activity);
		modules.add(menu_panel);
		footer_panel = new FooterPanelAPI(this.activity);
		modules.add(footer_panel);
		header_panel = new HeaderPanelAPI(this.activity);
		modules.add(header_panel);
		share_panel = new SharePanelAPI(this.activity);
		modules.add(share_panel);
		side_menu = new SideMenuAPI(this.activity);
		modules.add(side_menu);
		
		local_preference = new LocalPreference_API(this.activity);
		modules.add(local_preference);
		//ad_view初始化化广告模块函数
		ad_view = new ADViewAPI(this.activity);
		modules.add(ad_view);
		voice = new Voice_API(this.activity);
		modules.add(voice);
		playerpage = new PlayerPageAPI(this.activity);
		modules.add(playerpage);
		playlist = new PlayListAPI(this.activity);
		modules.add(playlist);
		comment = new CommentAPI(this.activity);
		modules.add(comment);
		//umeng_share 初始化友盟分享模块函数
		umeng_share = new UmengShare_API(this.activity);
		modules.add(umeng_share);
		download = new Download_API(this.activity);
		modules.add(download);
		user = new User_API(this.activity);
		modules.add(user);
	}
	
	public final void removeAllModules()
	{
		int i = 0;
		do
		{
			// Each removal is posted with runOnUiThread, so this method may return before the
			// modules are removed, unless it is already on the UI thread, where the task runs at
			// once.
			if(i >= modules.size())
				return;
			UiModule ui_module = (UiModule)modules.get(i);
			activity.runOnUiThread(new RemoveModuleTask(this, ui_module));
			i++;
		} while(true);
	}
	
	 public final void addJsInterfaces(WebView webview)
	    {
	        for(int i = 0; i < modules.size(); i++)
	        {
	            // The module object itself is registered, under the name from its
	            // getInterfaceName().
	            webview.addJavascriptInterface(modules.get(i), ((UiModule)modules.get(i)).getInterfaceName());
	            Log.i("js", (new StringBuilder()).append("add jsObj ").append(modules.get(i)).append(" ").append(((UiModule)modules.get(i)).getInterfaceName()).toString());
	        }
	    }
	
	public final void destroyModules(AppcloudActivity appcloudactivity)
	{
		// onDestroy runs synchronously on the caller's thread, unlike the posted removals in
		// removeAllModules.
		for(int i = 0; i < modules.size(); i++)
			((UiModule)modules.get(i)).onDestroy(appcloudactivity);

	}
	
	public final void receiveJsCall(String js) {
        // For ui.show("abc") the dot is at 2 and the parenthesis at 7, giving apiName "ui",
        // optFunc "show" and callParam ("abc"), from which two characters are cut at each end to
        // leave abc.
        int dotIndex = js.indexOf(".");
        int parenIndex = js.indexOf("(");
        int quoteIndex = js.indexOf("\"");
        // Strings without both a dot and a parenthesis are ignored.
        if(dotIndex >= 0 && parenIndex >= 0) {
            String apiName = null;
            String optFunc = null;
            String callParam = null;
            try {
                apiName = js.substring(0, dotIndex);
                optFunc = js.substring(dotIndex + 1, parenIndex);
                callParam = js.substring(parenIndex);
                // The quote is searched for in the whole string; a quote after the first character
                // means a quoted argument, otherwise param is null.
                if(quoteIndex > 0)
                    callParam = callParam.substring(2, callParam.length() - 2);
                else
                    callParam = null;
            }
            catch(Exception exception) {
                // Index errors from malformed input, such as a dot after the parenthesis, end the
                // call silently.
                return;
            }
            if(apiName != null && apiName.length() != 0 && optFunc != null && optFunc.length() != 0) {
                UiModule uiModule = null;
                try {
                    int a = 0;
                    do {
                        if(a >= modules.size()) {
                            // 没有找到对应接口时置空，由下面的调用抛出异常并记录日志
                            uiModule = null;
                            break;
                        }
                        uiModule = (UiModule)modules.get(a);
                        // Case is ignored, so the API name in the call may differ in case from
                        // getInterfaceName().
                        if(uiModule.getInterfaceName().equalsIgnoreCase(apiName))
                            break;
                        a++;
                    } while(true);
                    // receiveOpt's boolean result is ignored, and an exception thrown inside the
                    // module is also caught below and logged as a missing API.
                    uiModule.receiveOpt(optFunc, callParam);
                }
                catch(Exception exception1) {
                    Log.i("ClientUiControl", (new StringBuilder()).append("receive opt did not get api by apiName:").append(apiName).toString());
                }
            }
        }
    }
}
