/*
 * Builds the player screen as a three-page ViewPager: the playlist, the web view taken from the
 * root layout, and the lyrics. It places the pager in the main layout's middle slot. The page
 * listener writes currentPage, which drives the top-bar title and switchPage. While audio is
 * playing, a one-second Timer refreshes the lyric view. release stops the timers and drops the
 * views.
 */
package com.obvanex.appcloud.core.appui;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.ActivityComponent;
import com.obvanex.appcloud.core.appui.clazz.ViewPagerAdapter;
import com.obvanex.appcloud.core.appui.clazz.lyric.LyricView;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;
import com.obvanex.appcloud.core.layout.BrowserLayout;
import com.obvanex.appcloud.core.layout.ButtonView;
import com.obvanex.appcloud.core.layout.PullToRefreshWebView;
import com.obvanex.appcloud.multimedia.AudioPlayer;
import com.obvanex.appmill_s239.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器界面，包含3个分页
 */
public final class PlayerPagerView extends ActivityComponent {

	private ViewPager viewPager;
	private PullToRefreshWebView webContainer;
	private ArrayList pages = new ArrayList();
	/**
	 * 当前播放的SONG对象
	 */
	private Song currentItem;
	/**
	 * Indexed like pages: selector i lights up when page i is selected.
	 */
	ArrayList selectors = new ArrayList();
	/**
	 * -1 until the page listener reports a selection. updateTitle and switchPage ignore it until
	 * then.
	 */
	int currentPage = -1;
	private FrameLayout pagerContainer;
	LyricView lyricView;
	private View playlistView;
	
	public PlayerPagerView(AppcloudActivity activity) {
		super(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		pagerContainer = (FrameLayout)inflater.inflate(R.layout.viewpager, null);
		viewPager = (ViewPager) pagerContainer.findViewById(R.id.viewpager);
        
		// The playlist view comes from the playlist component, so that component must exist before
		// this constructor runs.
		playlistView  =activity.uiController.playlist.getPlaylistView();
		
		// The web view is moved out of the root layout and becomes the pager's middle page.
		webContainer = activity.rootLayout.detachWebView();
		lyricView = (LyricView)inflater.inflate(R.layout.lyric_view, null);
		
		webContainer.setBackgroundColor(0);
		webContainer.setBackgroundResource(R.drawable.player_bg_main);
 
		webContainer.setPullToRefreshEnabled(false);
		
		
		// The order fixes the indexes used below: 0 is the playlist, 1 is the player and 2 is the
		// lyrics.
		pages.add(playlistView);
		pages.add(webContainer);
		pages.add(lyricView);
		
		View selector1 = pagerContainer.findViewById(R.id.selector1);
		View selector2 = pagerContainer.findViewById(R.id.selector2);
		View selector3 = pagerContainer.findViewById(R.id.selector3);
		
		selectors.add(selector1);
		selectors.add(selector2);
		selectors.add(selector3);
		ViewPagerAdapter adapter =new ViewPagerAdapter(pages);
		viewPager.setAdapter(adapter);
		// The listener is attached before setCurrentItem, so selections made from here on update
		// currentPage and the selectors.
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		
		// Opens on the player page at index 1.
		viewPager.setCurrentItem(1); 
		
		if (pagerContainer != null) {
			activity.mainLayout.removeFromSlot(
					BrowserLayout.middleTag,
					pagerContainer);
		}
		activity.mainLayout.addToSlot(
				BrowserLayout.middleTag, -1,
				pagerContainer);
		
		Song song = activity.uiController.audio
					.getCurrentItem();
		lyricView.setSong(song);
		if (song != null) {
			currentItem = song;
			webContainer.getRefreshableView().loadUrl(song.getRawStreamUrl());
               // This is skipped while currentPage is still -1.
               updateTitle(currentPage);
		}
		// Starts or stops the lyric timer to match whatever the player is doing when the screen is
		// built.
		onPlayStateChanged(activity.uiController.
				audio.getPlayState());
	}

//--------------------------页码控制和标题修改-----------------------
	/**
	 * 修改标题
	 * @param page 分页位置
	 */
	final void updateTitle(int page) {
		// A negative page (no selection yet) leaves the title alone. Pages above 2 match no case,
		// and the title is set to null.
		if(page < 0){
			return;
		}
		RelativeLayout topBar =	(RelativeLayout) activity.findViewById(R.id.top);
		ButtonView titleView = null;
		 try {
			// The title is looked up by id 3. A missing top bar (null) or a view of another type
			// throws, is caught here, and the title stays unchanged.
			titleView = (ButtonView) topBar.findViewById(3);
		} catch (Exception e) {
			// 找不到标题控件时不修改标题
		}
		 if(titleView != null){
			String title = null;
			switch(page){
			case 0:
				title =  "播放列表";
				break;
			case 1:
				// Example: on page 1 with no song yet, the title reads 播放器. Otherwise it shows the
				// song's title.
				if(currentItem== null){
					title =  "播放器";
				}else {
					title =  currentItem.getTitle();
				}
				break;
			case 2:
				title =  "歌词";
				break;
			}
			titleView.setLabelText(title);
			titleView.requestLayout();
		 }
	}
	/**
	 * 切换分页，只在播放列表和播放器两个分页间切换
	 */
	public final void switchPage(){
		// Toggles as follows: page 0 goes to 1, and pages 1 or 2 go to 0. So on the lyrics page it
		// goes back to the playlist.
		if(currentPage == -1){
			return;
		}
		if(currentPage == 0){
			setPage(1);
		}else {
			setPage(0);
		}
	}
	
	public final void setPage(int pos) {
		viewPager.setCurrentItem(pos);
	}

	/**
	 * currentItem is set before updateTitle so the title shows the new song. song must not be
	 * null, since its stream URL is loaded.
	 */
	public final void showItem(Song song) {
		currentItem = song;
		lyricView.setSong(song);
		updateTitle(currentPage);
		webContainer.getRefreshableView().loadUrl(song.getRawStreamUrl());
	}

	public final void updateLyricFile(File file,Song song) { 
		// A lyric file is loaded only if it belongs to the song playing now, so a download that
		// finishes late for an earlier song is ignored.
		Song currentSong = activity.uiController.audio.getCurrentItem();
		if(currentSong != null && song.equals(currentSong)){
			LyricView.lyricParser.load(file);
		}
		
		 
	}
	
	private Timer progressTimer;
	private TimerTask progressTask;
	
	

	/**
	 * Both are cancelled and set to null. A cancelled java.util.Timer cannot take new tasks, so
	 * the next start must build a new one.
	 */
	private void stopTimers() {
	    if(progressTimer != null){
            progressTimer.cancel();
            progressTimer = null;
        }
        if(progressTask != null){
            progressTask.cancel();
            progressTask = null;
        }
	}
	/**
	 * Stops the progress and lyric timers so no background tick runs against views that are no
	 * longer used.
	 */
	public final void release() {
		stopTimers();
		viewPager = null;
		webContainer = null;
		if(lyricView != null){
			lyricView.stopTimers();
			lyricView = null;
		}
	}

	

	/**
	 * The timer runs only in PLAYING. Unset, paused, stopped and buffering stop it, and any other
	 * state leaves it as it is.
	 */
	public final void onPlayStateChanged(int state) {
		if(state == AudioPlayer.STATE_UNSET){
			stopTimers();
		}
		else if(state == AudioPlayer.STATE_PAUSED 
				|| state == AudioPlayer.STATE_STOPPED 
				|| state == AudioPlayer.STATE_BUFFERING 
				){
			stopTimers();
		}
		else if(state == AudioPlayer.STATE_PLAYING){
			// Stopping first means a second PLAYING event replaces the timer instead of leaving
			// two running.
			stopTimers();
			progressTimer = new Timer();
	        progressTask = new ProgressTimerTask(this);
			// The first tick comes after 1 s and then every 1 s, on the Timer's own thread.
			progressTimer.schedule(progressTask, 1000, 1000);
		}
		
	}
 
  
}
