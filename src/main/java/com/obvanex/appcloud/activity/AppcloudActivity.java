/*
 * Hosts a browser layout whose first page comes from the intent's launch token, and relays
 * results, key presses and lifecycle events to helper objects that are each given this activity.
 * onCreate builds the layout, then the helpers, then registers two AudioControlReceiver instances,
 * and only then calls prepareLaunch, so overrides can rely on mainLayout and uiController
 * existing. One pending resultListener is held between startActivityWithListener and
 * onActivityResult and is cleared after one delivery. AppConstants.currentActivity is pointed at
 * this instance on create and on every resume, so the most recently resumed activity is the one
 * recorded there.
 */
package com.obvanex.appcloud.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.NodeProcessor;
import com.obvanex.appcloud.bridge.SchemeProcessor;
import com.obvanex.appcloud.core.appui.clazz.UiApiManager;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.layout.BrowserLayout;
import com.obvanex.appcloud.core.layout.WebViewContainer;
import com.obvanex.appcloud.core.dispatch.ActivityDispatcher;
import com.obvanex.appcloud.core.dispatch.PlayerState;
import com.obvanex.appcloud.core.dispatch.ScriptCallback;
import com.obvanex.appcloud.multimedia.AudioControlReceiver;
import com.obvanex.appcloud.multimedia.AudioPlayer;

public class AppcloudActivity extends BaseActivity{
	public WebViewContainer rootLayout;
	public BrowserLayout mainLayout;
	public SchemeProcessor appHelper;
	public UiApiManager uiController;
	public NodeProcessor appManager;
	/**
	 * Reference to this instance, used by AppcloudMainActivity when passing the activity to other
	 * code.
	 */
	public AppcloudActivity self = this;
	/**
	 * Set true as the last step of onDestroy; volatile so a thread other than the one running
	 * onDestroy reads the latest value.
	 */
	public volatile boolean destroyed = false;
	AudioControlReceiver audioControlReceiver;
	AudioControlReceiver phoneStateReceiver;
	/**
	 * Holds at most one listener; a second startActivityWithListener replaces the first before its
	 * result arrives.
	 */
	private UiModule resultListener;//UI操作返回值监听处理
	
	/**
     * 读取启动参数并加载起始页面
     * 用于override
     */
    protected void  prepareLaunch(){
		// Gallery flags come from the launch intent; with no extras they default to false and -1.
		uiController.gallery.setViewSinglePicFlag(getIntent().getBooleanExtra(AppConstants.VIEW_SINGLE_PIC, false));
		uiController.gallery.setViewPicIndex(getIntent().getIntExtra(AppConstants.VIEW_PIC_INDEX,-1));
		String token = getIntent().getStringExtra(AppConstants.LAUNCH_TOKEN);
		// The token is passed on as read, so it is null when the intent has no LAUNCH_TOKEN extra.
		this.mainLayout.browser.loadNewPage(token);
    }
    
    public final void setResultListener(UiModule uiModule){
		this.resultListener = uiModule;
    }
    
	/**
	 * The listener is stored before the start so that onActivityResult can route the reply for
	 * requestCode back to it.
	 */
	public final void startActivityWithListener(UiModule resultListener, Intent intent, int requestCode){
		this.resultListener = resultListener;
		super.startActivityForResult(intent, requestCode);
	}
	
    public final void finishWithState(String playerState){
    	// The state goes into the static PlayerState before finishing, so code running after this
    	// activity closes can still read it; the slide animation is set straight after finish() to
    	// replace the default exit transition.
    	PlayerState.state = playerState;
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
    }

    public final boolean handleBack() {
		// Returns true whatever goBackToWindow did, so callers always treat the back press as
		// consumed.
		uiController.webview.goBackToWindow();
		// goBackToWindow 已关闭页面或给出退出提示
		return true;
	}

    /**
     * 设置返回值：本页关闭时，打开者页面执行 tag(data)
     */
    public final void setReturnData(String data) {
    	// Only fills the shared default callback, so with no ActivityDispatcher.defaultCallback
    	// the data is dropped; the target activity and script are taken from PlayerState and must
    	// already be set there.
    	ScriptCallback callback = ActivityDispatcher.defaultCallback;
    	if (callback != null) {
    		callback.activity = PlayerState.activity;
    		callback.script = PlayerState.tag;
    		callback.args = data;
    	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Every result is routed to the pending listener whatever its request code; clearing it
    	// afterwards stops a later result reaching a stale listener.
    	if(resultListener!=null){
    		resultListener.onActivityResult(requestCode, resultCode, data);
    		resultListener = null;
    	}
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mainLayout = new BrowserLayout(this);
		this.setContentView(mainLayout);
		
		// Recorded as the current activity; onResume repeats this so it follows whichever instance
		// comes to the front.
		AppConstants.currentActivity = this;
		rootLayout = mainLayout.browser;
		// The CookieSyncManager instance must exist before onPause and onResume call
		// getInstance().
		CookieSyncManager.createInstance(this);
		appHelper = new SchemeProcessor(this);
		uiController = new UiApiManager(this);
		appManager = new NodeProcessor(this);
		audioControlReceiver = new AudioControlReceiver(this);
		// One receiver listens for audio control broadcasts, outgoing calls and the four audio
		// actions defined in AppConstants.
		IntentFilter filter = new IntentFilter();
		filter.addAction(AudioPlayer.ACTION_AUDIO_CONTROL);
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		filter.addAction(AppConstants.FIRST_AUDIO_ACTION);
		filter.addAction(AppConstants.SECOND_AUDIO_ACTION);
		filter.addAction(AppConstants.THIRD_AUDIO_ACTION);
		filter.addAction(AppConstants.FOURTH_AUDIO_ACTION);
		this.registerReceiver(audioControlReceiver, filter);

		phoneStateReceiver = new AudioControlReceiver(this);
		IntentFilter pfilter = new IntentFilter();
		pfilter.addAction("android.intent.action.PHONE_STATE");
		// The phone state filter gets the highest priority; this second receiver shares its class
		// with the audio control receiver.
		pfilter.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(phoneStateReceiver, pfilter);
		// Runs last, after all helpers exist, because prepareLaunch and its overrides use
		// uiController and mainLayout.
		prepareLaunch();
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Each receiver is nulled after unregistering, so the null checks keep it from being
    	// unregistered twice.
    	if(audioControlReceiver!=null){
    		unregisterReceiver(audioControlReceiver);
    		audioControlReceiver = null;
    	}
    	if(phoneStateReceiver != null){//停止电话管理器
    		unregisterReceiver(phoneStateReceiver);
    		phoneStateReceiver = null;
    	}
    	// The activity events fire before the layout references are dropped, since rootLayout must
    	// still be set here.
    	rootLayout.activityEvents.dispatch(this);
    	mainLayout = null;
    	rootLayout = null;
    	destroyed = true;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Back goes through webview.goBack rather than handleBack; back and menu both return true
		// so the system default handling is skipped.
		case KeyEvent.KEYCODE_BACK:
			uiController.webview.goBack();
			break;
		case KeyEvent.KEYCODE_MENU:
			uiController.menu_panel.showPopup();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cookies are pushed to storage when leaving the foreground; onResume restarts syncing.
		CookieSyncManager.getInstance().sync();
	}

    @Override
    protected void onResume() {
    	super.onResume();
    	AppConstants.currentActivity = this;
    	CookieSyncManager.getInstance().startSync();
    }
}
