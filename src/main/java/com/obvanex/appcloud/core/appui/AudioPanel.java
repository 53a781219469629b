/*
 * Builds and drives an on-screen audio control panel over a shared AudioPlayer and the
 * PlayListManager playlist. The constructor cuts one sprite sheet into named bitmaps. applyConfig
 * reads a page's JSON settings and calls refreshPanel, which inflates either a compact mini layout
 * or a full player bar and wires listener classes to its views. After that, onPlayStateChanged
 * runs a one-second progress timer and switches play, pause and loading icons, while expandPanel
 * and collapsePanel animate the mini layout between its collapsed and expanded forms. Static flags
 * carry first-launch, auto-play and global visibility state across panel instances.
 */
package com.obvanex.appcloud.core.appui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.bridge.LayoutStyle;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;
import com.obvanex.appcloud.core.layout.BrowserLayout;
import com.obvanex.appcloud.multimedia.AudioPlayer;
import com.obvanex.appcloud.multimedia.PlayListManager;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AudioPanel {
	/**
	 * Static, so the saved playlist index is restored by refreshPanel only on the first refresh in
	 * the process, whichever panel instance does it.
	 */
	private static boolean mFirstLaunchFlag = true;
	private static boolean mAutoPlay = false;
	/**
	 * Package-visible statics read by refreshPanel: when mExpandedByManual is set and the page
	 * gives no expandLevel, mExpandByDefault decides expand or collapse instead of the page's own
	 * expand flag.
	 */
	static boolean mExpandedByManual = false;
	static boolean mExpandByDefault = true;
	/**
	 * Passed to AudioPlayer.setAutoPlay at the end of every refreshPanel; set from the page key
	 * "isGolbalPlay" as that key is spelled.
	 */
	private static boolean mGlobal = true;// 全局
	/**
	 * Written by applyConfig when a page's visibility affects all pages, and read by refreshPanel
	 * and refreshVisibility for pages that set no visibleLevel; volatile so other threads see the
	 * latest value.
	 */
	private static volatile boolean mGlobalvisible = false;// 全局
	private static volatile boolean mGlobalstatus = false;// 全局
	 ImageButton miniPlayButton; // 非展开状态下的按钮
	RelativeLayout infoPanel; // 展开状态的歌曲信息栏
	LinearLayout panelLayout; // 非展开状态下的容器
	SeekBar progressBar;// 进度条
	TextView timeText;// 时间显示
	Handler handler;
	AudioPlayer playerManager;
	AppcloudActivity activity;
	AnimationDrawable loadingAnimation;
	private View.OnClickListener playClickListener;
	private View.OnClickListener panelClickListener;
	private boolean initialized = false;
	private boolean expanded = false;
	private TextView singerText; // 歌手名字
	private int playIconRes; // 播放图标
	private int pauseIconRes; // 暂停图标
	private Timer progressTimer;
	private TimerTask progressTask;
	private TextView nameText; // 歌名
	private ViewGroup panelView; // AudioPanel的最外层控件
	private ImageButton closeButton;
	private ImageView coverImage; // 封面
	private ImageButton nextButton; // 下一首
	int counter = 0;
	/**
	 * Keyed sprite slices from the constructor, for example "audio_play" or "music_scale05"; every
	 * icon in the mini layout is drawn from here instead of from separate resources.
	 */
	public Map bitmapMap = new HashMap();
	/**
	 * Equalizer animation shown on visibilityButton; frames are added from scaleDrawables only
	 * while playing with the panel collapsed.
	 */
	AnimationDrawable scaleAnimation = new AnimationDrawable();
	private List scaleDrawables = new ArrayList();
	private Button visibilityButton; // 初始显示的动画（非展开状态）
	private boolean expandFlag = false;
	/**
	 * Stored as an ordinal int, because JSON config supplies a number and applyConfig may shift it
	 * by one for a music box.
	 */
	private int style = PlayerStyle.DEFAULT_MINI.ordinal();
	private boolean visibleFlag = false;
	/**
	 * Set by refreshVisibility after it rebuilds from global state, so the next applyConfig skips
	 * writing global state once and then clears the flag.
	 */
	public volatile boolean redisplayPending = false;
	public boolean musicBox = false;

	private boolean visibleAffectsGlobal = false;
	private boolean expandAffectsGlobal = false;
	/**
	 * A value of -1 means the page set no level; refreshPanel and refreshVisibility then defer to
	 * the static global visibility or expand defaults.
	 */
	private int visibleLevel = -1;
	private int expandLevel = -1;
	private ImageButton playerPlayButton;
	TextView periodText;
	private ImageButton previousButton;
	private ImageButton playlistButton;
	private ImageButton modeButton;

	public AudioPanel(AppcloudActivity activity) {
		this.activity = activity;
		this.playerManager = AudioPlayer.getInstance(activity
				.getApplicationContext());
		// Slice offsets below are measured on a 430-unit-tall sheet and scaled by the real height;
		// for an 860-pixel-tall sheet imageProportion is 2.0, so "audio_play" starts at y 174 and
		// is 52 by 64 pixels.
		Bitmap bg = BitmapFactory.decodeResource(this.activity.getResources(),
				R.drawable.scale);

		Map localImageMap = new HashMap();

		// Float division, so a sheet height that is not a multiple of 430 still scales; each
		// product is truncated by the int cast.
		float imageProportion = bg.getHeight() / 430.0F;
		Bitmap bitmapAudioBg = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(),
				(int) (53.0F * imageProportion));
		Bitmap bitmapAudioPlay = Bitmap.createBitmap(bg, 0,
				(int) (87.0F * imageProportion), (int) (26.0F * imageProportion),
				(int) (32.0F * imageProportion));
		Bitmap bitmapAudioNext = Bitmap.createBitmap(bg, 0,
				(int) (123.0F * imageProportion), (int) (26.0F * imageProportion),
				(int) (26.0F * imageProportion));
		Bitmap bitmapAudioClose = Bitmap.createBitmap(bg, 0,
				(int) (153.0F * imageProportion), (int) (26.0F * imageProportion),
				(int) (24.0F * imageProportion));
		Bitmap bitmapAudioPlayBg = Bitmap.createBitmap(bg, 0,
				(int) (181.0F * imageProportion), (int) (2.0F * imageProportion),
				(int) (36.0F * imageProportion));
		Bitmap bitmapDefaultImg = Bitmap.createBitmap(bg, 0,
				(int) (221.0F * imageProportion), (int) (64.0F * imageProportion),
				(int) (64.0F * imageProportion));
		Bitmap bitmapAudioShowPlay = Bitmap.createBitmap(bg, 0,
				(int) (289.0F * imageProportion), (int) (66.0F * imageProportion),
				(int) (83.0F * imageProportion));
		Bitmap bitmapAudioPause = Bitmap.createBitmap(bg, 0,
				(int) (395.0F * imageProportion), (int) (28.0F * imageProportion),
				(int) (34.0F * imageProportion));
		// The sixteen music_scale frames share one row at y 376, stepping right in 34-unit columns
		// from x 0 to x 544, each 24 by 17 units.
		Bitmap bitmapBgPlay1 = Bitmap.createBitmap(bg, 0,
				(int) (376.0F * imageProportion), (int) (24.0F * imageProportion),
				(int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay2 = Bitmap.createBitmap(bg,
				(int) (34.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay3 = Bitmap.createBitmap(bg,
				(int) (102.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay4 = Bitmap.createBitmap(bg,
				(int) (136.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay5 = Bitmap.createBitmap(bg,
				(int) (170.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay6 = Bitmap.createBitmap(bg,
				(int) (204.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay7 = Bitmap.createBitmap(bg,
				(int) (238.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay8 = Bitmap.createBitmap(bg,
				(int) (272.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay9 = Bitmap.createBitmap(bg,
				(int) (306.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay10 = Bitmap.createBitmap(bg,
				(int) (340.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay11 = Bitmap.createBitmap(bg,
				(int) (374.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay12 = Bitmap.createBitmap(bg,
				(int) (408.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay13 = Bitmap.createBitmap(bg,
				(int) (442.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay14 = Bitmap.createBitmap(bg,
				(int) (476.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay15 = Bitmap.createBitmap(bg,
				(int) (510.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		Bitmap bitmapBgPlay16 = Bitmap.createBitmap(bg,
				(int) (544.0F * imageProportion), (int) (376.0F * imageProportion),
				(int) (24.0F * imageProportion), (int) (17.0F * imageProportion));
		localImageMap.put("audio_bg", bitmapAudioBg);
		localImageMap.put("audio_play", bitmapAudioPlay);
		localImageMap.put("audio_next", bitmapAudioNext);
		localImageMap.put("audio_close", bitmapAudioClose);
		localImageMap.put("audioplayer_bg", bitmapAudioPlayBg);
		localImageMap.put("default_img", bitmapDefaultImg);
		localImageMap.put("audio_showplay", bitmapAudioShowPlay);
		localImageMap.put("audio_pause", bitmapAudioPause);
		localImageMap.put("music_scale01", bitmapBgPlay1);
		localImageMap.put("music_scale02", bitmapBgPlay2);
		localImageMap.put("music_scale03", bitmapBgPlay3);
		localImageMap.put("music_scale04", bitmapBgPlay4);
		localImageMap.put("music_scale05", bitmapBgPlay5);
		localImageMap.put("music_scale06", bitmapBgPlay6);
		localImageMap.put("music_scale07", bitmapBgPlay7);
		localImageMap.put("music_scale08", bitmapBgPlay8);
		localImageMap.put("music_scale09", bitmapBgPlay9);
		localImageMap.put("music_scale10", bitmapBgPlay10);
		localImageMap.put("music_scale11", bitmapBgPlay11);
		localImageMap.put("music_scale12", bitmapBgPlay12);
		localImageMap.put("music_scale13", bitmapBgPlay13);
		localImageMap.put("music_scale14", bitmapBgPlay14);
		localImageMap.put("music_scale15", bitmapBgPlay15);
		localImageMap.put("music_scale16", bitmapBgPlay16);
		// The map is replaced as a whole, so any bitmaps put into bitmapMap before construction
		// finished are dropped.
		this.bitmapMap = localImageMap;

		// scaleDrawables takes frames 02 through 15 in order, fourteen drawables that
		// updateButtonState later feeds into scaleAnimation.
		this.scaleDrawables.clear();
		this.scaleDrawables
				.add(new BitmapDrawable((Bitmap) this.bitmapMap.get("music_scale02")));
		this.scaleDrawables
				.add(new BitmapDrawable((Bitmap) this.bitmapMap.get("music_scale03")));
		this.scaleDrawables
				.add(new BitmapDrawable((Bitmap) this.bitmapMap.get("music_scale04")));
		this.scaleDrawables
				.add(new BitmapDrawable((Bitmap) this.bitmapMap.get("music_scale05")));
		this.scaleDrawables
				.add(new BitmapDrawable((Bitmap) this.bitmapMap.get("music_scale06")));
		this.scaleDrawables
				.add(new BitmapDrawable((Bitmap) this.bitmapMap.get("music_scale07")));
		this.scaleDrawables
				.add(new BitmapDrawable((Bitmap) this.bitmapMap.get("music_scale08")));
		this.scaleDrawables
				.add(new BitmapDrawable((Bitmap) this.bitmapMap.get("music_scale09")));
		this.scaleDrawables
				.add(new BitmapDrawable((Bitmap) this.bitmapMap.get("music_scale10")));
		this.scaleDrawables
				.add(new BitmapDrawable((Bitmap) this.bitmapMap.get("music_scale11")));
		this.scaleDrawables
				.add(new BitmapDrawable((Bitmap) this.bitmapMap.get("music_scale12")));
		this.scaleDrawables
				.add(new BitmapDrawable((Bitmap) this.bitmapMap.get("music_scale13")));
		this.scaleDrawables
				.add(new BitmapDrawable((Bitmap) this.bitmapMap.get("music_scale14")));
		this.scaleDrawables
				.add(new BitmapDrawable((Bitmap) this.bitmapMap.get("music_scale15")));

	}

	/**
	 * Static so the playlist can be cleared without a panel instance; the flag is passed straight
	 * to PlayListManager.clearList.
	 */
	public static void clearPlaylist(boolean global) {
		PlayListManager.getInstance().clearList(global);
	}

	/**
	 * Must run after refreshPanel has looked up the views, because nextButton and progressBar are
	 * used without null checks; the other buttons exist only in one of the two layouts and are
	 * checked first.
	 */
	private void bindListeners() {
		this.nextButton.setOnClickListener(new NextClickListener(this));
		this.playClickListener = new PlayPauseClickListener(this);
		this.panelClickListener = new ExpandClickListener(this);
		this.progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		// Called here so the new play and expand listeners are attached to whichever views match
		// the current expanded state.
		updateClickListeners();

		if (this.closeButton != null) {
			this.closeButton.setOnClickListener(new CollapseClickListener(this));
		}

		if (this.infoPanel != null) {
			this.infoPanel.setOnClickListener(new ItemClickListener(this));
		}

		if (this.previousButton != null) {
			this.previousButton.setOnClickListener(new PreviousClickListener(this));
		}

		if (this.playlistButton != null) {
			this.playlistButton
					.setOnClickListener(new PlaylistToggleClickListener(this));
		}

		if (this.modeButton != null) {
			this.modeButton.setOnClickListener(new RepeatModeClickListener(this));
		}
	}

	private void initHandler() {
		this.handler = new ProgressHandler(this);
	}

	/**
	 * Rebuilds the panel for the current style, then syncs it with the player and resolves expand
	 * and visibility; for the mini style it rebuilds only when not expanded, so an expanded mini
	 * panel keeps its views and only the shared steps after the style branch run.
	 */
	private void refreshPanel() {
		if (this.style == PlayerStyle.DEFAULT_MINI.ordinal()) {
			if (!this.expanded) {
				if (this.panelView != null) {
					// The old view is removed from its layout slot first so repeated refreshes do
					// not stack panels in the same slot.
					this.activity.mainLayout.removeFromSlot(
							BrowserLayout.alignBottomWithMiddleTag, this.panelView);
				}

				this.panelView = ((RelativeLayout) LayoutInflater
						.from(this.activity)
						.inflate(R.layout.audio_style_1,
								null));
					this.activity.mainLayout.addToSlot(
							BrowserLayout.alignBottomWithMiddleTag, -1, this.panelView);
			
				// 获取最上层按钮
				this.visibilityButton = ((Button) this.panelView
						.findViewById(R.id.visibility_panel));
				// 获取面板布局
				this.panelLayout = ((LinearLayout) this.panelView
						.findViewById(R.id.panel_layout));
				this.closeButton = ((ImageButton) this.panelView
						.findViewById(R.id.btn_close));
				this.infoPanel = ((RelativeLayout) this.panelView
						.findViewById(R.id.info_panel));
				this.nameText = ((TextView) this.panelView.findViewById(R.id.btn_name));
				this.coverImage = ((ImageView) this.panelView.findViewById(R.id.image));
				this.progressBar = ((SeekBar) this.panelView
						.findViewById(R.id.progress_bar));
				// Padding goes through ImageUtil.scaleWidth so it follows the screen scale used
				// elsewhere; the mini style uses zero, the player style 10 on each side.
				this.progressBar.setPadding(
						ImageUtil.scaleWidth(0), 0, 
						ImageUtil.scaleWidth(0), 
						0);

				this.timeText = ((TextView) this.panelView.findViewById(R.id.play_time));
				this.nextButton = ((ImageButton) this.panelView
						.findViewById(R.id.btn_next));

				// With manual expansion on, the static default seeds expanded; otherwise a freshly
				// inflated mini panel always starts collapsed.
				if (mExpandedByManual) {
					this.expanded = mExpandByDefault;
					Log.i("king", "mExpandedByManual==" + mExpandByDefault);
				} else {
					this.expanded = false;
				}

				this.miniPlayButton = ((ImageButton) this.panelView
						.findViewById(R.id.btn_play));
				// The current loadingAnimation is set on the button and read back, so the field
				// then holds the drawable instance the button actually shows.
				this.miniPlayButton.setImageDrawable(this.loadingAnimation);
				this.loadingAnimation = ((AnimationDrawable) this.miniPlayButton
						.getDrawable());
				this.singerText = ((TextView) this.panelView.findViewById(R.id.singer));
				this.infoPanel.setBackgroundDrawable(new BitmapDrawable(
						(Bitmap) this.bitmapMap.get("audio_bg")));
				// Alpha 240 of 255 leaves the info background slightly see-through.
				this.infoPanel.getBackground().setAlpha(240);
				this.nextButton.setImageDrawable(new BitmapDrawable(
						(Bitmap) this.bitmapMap.get("audio_next")));
				this.closeButton.setImageDrawable(new BitmapDrawable(
						(Bitmap) this.bitmapMap.get("audio_close")));
				this.coverImage.setBackgroundDrawable(new BitmapDrawable(
						(Bitmap) this.bitmapMap.get("default_img")));
				this.panelLayout.setBackgroundDrawable(new BitmapDrawable(
						(Bitmap) this.bitmapMap.get("audio_showplay")));
				this.visibilityButton.setBackgroundDrawable(new BitmapDrawable(
						(Bitmap) this.bitmapMap.get("music_scale02")));

				// The play icon is set first and swapped to the pause icon just below only if the
				// player is already playing, so a rebuilt panel matches playback state.
				this.miniPlayButton.setImageDrawable(new BitmapDrawable(
						(Bitmap) this.bitmapMap.get("audio_play")));
				bindListeners();
				initHandler();
				// Only one of the collapsed panelLayout and the expanded infoPanel is left
				// visible, whichever infoPanel's shown state selects.
				if (this.infoPanel.isShown()) {
					this.panelLayout.setVisibility(View.INVISIBLE);
				} else {
					this.panelLayout.setVisibility(View.VISIBLE);
				}

				if (this.playerManager.getState() == AudioPlayer.STATE_PLAYING) {
					this.miniPlayButton.setImageDrawable(new BitmapDrawable(
							(Bitmap) this.bitmapMap.get("audio_pause")));
				}

				this.miniPlayButton.setOnClickListener(this.playClickListener);
			}
		} else if (this.style == PlayerStyle.DEFAULT_PLAYER.ordinal()) {
			if (this.panelView != null) {
				this.activity.mainLayout.removeFromSlot(BrowserLayout.bottomTag,
						this.panelView);
			}
			
				// The player style goes into the bottom slot rather than the middle-bottom slot,
				// and has no panelLayout, infoPanel or visibilityButton, which is why later code
				// checks those for null.
				this.panelView = ((LinearLayout) LayoutInflater
						.from(this.activity).inflate(R.layout.audio_style_player_1, null));
			

			this.activity.mainLayout.addToSlot(BrowserLayout.bottomTag, -1,
					this.panelView);
			

			
			this.playerPlayButton = ((ImageButton) this.panelView // 播放/暂停
					.findViewById(R.id.imgbtn_play));
			this.progressBar = ((SeekBar) this.panelView.findViewById(R.id.progress_bar));
			this.progressBar.setPadding(ImageUtil.scaleWidth(10), 0, ImageUtil
					.scaleWidth(10), 0);

			this.timeText = ((TextView) this.panelView.findViewById(R.id.tv_time));
			this.periodText = ((TextView) this.panelView.findViewById(R.id.tv_period));

			this.nextButton = ((ImageButton) this.panelView // 下一首
					.findViewById(R.id.imgbtn_next));
			this.previousButton = ((ImageButton) this.panelView // 上一首
					.findViewById(R.id.imgbtn_previous));
			this.playlistButton = ((ImageButton) this.panelView // 播放列表
					.findViewById(R.id.imgbtn_playlist));
			this.modeButton = ((ImageButton) this.panelView // 播放模式
					.findViewById(R.id.imgbtn_mode));

			// The player bar is always treated as expanded, so updateButtonState and
			// updateClickListeners take their expanded branches for it.
			this.expanded = true;
			this.playIconRes = R.drawable.player_btn_play;
			this.pauseIconRes = R.drawable.player_btn_pause;

			// Opening the player style also shows the player page.
			this.activity.uiController.playerpage.showPlayerPage();

			bindListeners();
			initHandler();
		}

		this.initialized = true;
		int index = -1;
		// Runs once per process: the saved index is selected and kept in index so the auto-play
		// step below can start that same song.
		if (mFirstLaunchFlag) {
			mFirstLaunchFlag = false;
			index = PlayListManager.getInstance().getSavedIndex();
			this.playerManager.selectSong(index);
		}

		// Starts or stops the progress timer and sets button icons for whatever state the shared
		// player is already in.
		onPlayStateChanged(playerManager.getState());

		// Each getter reads a field of the current song; getInstance is called between them though
		// the getters are static.
		PlayListManager.getInstance();
		String singer = PlayListManager.getSinger(this.playerManager.currentSong);
		PlayListManager.getInstance();
		String songName = PlayListManager.getTitle(this.playerManager.currentSong);
		PlayListManager.getInstance();
		String pageUrl = PlayListManager.getStreamUrl(this.playerManager.currentSong);
		PlayListManager.getInstance();
		String target = PlayListManager.getTarget(this.playerManager.currentSong);
		PlayListManager.getInstance();
		String coverImageUrl = PlayListManager.getCoverUrl(this.playerManager.currentSong);
		// updateSongInfo resets the bar maximum to 0, so setProgressMax and setProgress follow to
		// restore real values.
		updateSongInfo(singer, songName, pageUrl, target, coverImageUrl);
		setProgressMax(this.playerManager.getDuration());
		this.progressBar.setProgress(this.playerManager.getCurrentPosition());
		// The UTC zone keeps milliseconds from shifting by the device offset; 75000 ms shows as
		// "01:15", while lengths of an hour or more wrap because only minutes and seconds are
		// shown.
		SimpleDateFormat f = new SimpleDateFormat("mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		this.timeText.setText(f.format(new Date(
				this.playerManager.getCurrentPosition())));
		if (this.periodText != null) {
			this.periodText.setText(f.format(new Date(
					this.playerManager.getDuration())));
		}
		// Auto-play starts only on the first launch and only when a saved index of 0 or more was
		// found.
		if (AudioPanel.mAutoPlay) {
			if (index >= 0) {
				this.playerManager.playSong(index);
			}
		}

		// Music box panels skip expand handling; otherwise the manual default wins only when the
		// page set no expandLevel, else the page's expand flag decides.
		if (!this.musicBox) {
			if ((mExpandedByManual) && (this.expandLevel < 0)) {
				if (AudioPanel.mExpandByDefault) {
					expandPanel();
				} else {
					collapsePanel();
				}

			} else {

				if (this.expandFlag) {
					expandPanel();
				} else {
					collapsePanel();
				}

			}
		}

		// A page without its own visibleLevel takes the visibility last set globally by a page
		// with visibleAffectGlobal.
		if ((AudioPanel.mGlobalstatus) && (this.visibleLevel < 0)) {

			this.visibleFlag = AudioPanel.mGlobalvisible;
		}

		// A page that sets an expandLevel and asks to expand is always shown, overriding a hidden
		// global state.
		if ((this.expandLevel >= 0) && (this.expandFlag)) {
			this.visibleFlag = true;

		}

		// Shown or not, the panel is hidden while the gallery displays a single picture; this
		// check runs last so it wins over both rules above.
		if (this.activity.uiController.gallery.isViewSinglePicFlag()) {
			this.visibleFlag = false;
		}

		this.panelView.setVisibility(this.visibleFlag ? View.VISIBLE : View.GONE);

		this.playerManager.setAutoPlay(AudioPanel.mGlobal);
		// A hidden panel is marked collapsed so the next mini refresh rebuilds it instead of
		// keeping stale views.
		if (!this.visibleFlag) {
			this.expanded = false;
		}
	}

	/**
	 * Both references are nulled so onPlayStateChanged can tell no timer is running and create a
	 * fresh one, since a cancelled Timer cannot be scheduled again.
	 */
	private void cancelTimers() {
		if (this.progressTimer != null) {
			this.progressTimer.cancel();
			this.progressTimer = null;
		}
		if (this.progressTask != null) {
			this.progressTask.cancel();
			this.progressTask = null;
		}
	}

	private void resetProgress() {
		this.progressBar.setProgress(0);
		this.timeText.setText("00:00");
	}

	/**
	 * Stopped and buffering fall to the final branch and show the loading animation; paused, unset
	 * and playing change icons only as described per branch, and most icon changes happen only
	 * when expanded.
	 */
	private void updateButtonState() {
		// 更新按钮图标
		if ((this.playerManager.getState() != AudioPlayer.STATE_STOPPED)
				&& (this.playerManager.getState() != AudioPlayer.STATE_BUFFERING)) {

			if (this.playerManager.getState() == AudioPlayer.STATE_PAUSED) {

				if (this.expanded) {

					if (this.style == PlayerStyle.DEFAULT_MINI.ordinal()) {
						this.miniPlayButton.setImageDrawable(new BitmapDrawable(
								(Bitmap) this.bitmapMap.get("audio_play")));
						// On pause the equalizer stays as background but stops on its current
						// frame.
						this.visibilityButton.setBackgroundDrawable(this.scaleAnimation);
						this.scaleAnimation.stop();
					}

					if (this.style == PlayerStyle.DEFAULT_PLAYER.ordinal()) {
						this.playerPlayButton.setImageResource(this.playIconRes);
					}
				}

			} else if (this.playerManager.getState() == AudioPlayer.STATE_UNSET) {

				if (this.expanded) {

					if (this.style == PlayerStyle.DEFAULT_PLAYER.ordinal()) {
						this.playerPlayButton.setImageResource(this.playIconRes);
					}

				}

			} else if (this.playerManager.getState() == AudioPlayer.STATE_PLAYING) {

				if (this.expanded) {

					if (this.style == PlayerStyle.DEFAULT_MINI.ordinal()) {
						this.miniPlayButton.setImageDrawable(new BitmapDrawable(
								(Bitmap) this.bitmapMap.get("audio_pause")));
					}

					if (this.style == PlayerStyle.DEFAULT_PLAYER.ordinal()) {
						this.playerPlayButton.setImageResource(this.pauseIconRes);
					}

				} else {

					// Playing while collapsed runs the equalizer: each of the fourteen frames
					// shows for 80 ms, a 1120 ms cycle per set of frames added, repeating because
					// one-shot is off.
					for (int i = 0; i < this.scaleDrawables.size(); i++) {
						this.scaleAnimation.addFrame((Drawable) this.scaleDrawables
								.get(i), 80);
					}

					this.scaleAnimation.setOneShot(false);
					this.loadingAnimation = ((AnimationDrawable) this.activity
							.getResources().getDrawable(R.drawable.boot_loading));
					startLoadingAnimation();

				}

			}

		} else {
			// Stopped or buffering shows the boot_loading animation, freshly loaded from resources
			// each time.
			this.loadingAnimation = ((AnimationDrawable) this.activity.getResources()
					.getDrawable(R.drawable.boot_loading));
			startLoadingAnimation();
		}

	}

	/**
	 * Mini style expanded: the small play button toggles playback; mini style collapsed: a tap on
	 * panelLayout expands instead; the player style always uses the play/pause listener.
	 */
	private void updateClickListeners() {
		// 更新按钮点击事件
		if (this.expanded) {
			// the player style has no panelLayout
			if (!this.musicBox && this.panelLayout != null) {
				this.panelLayout.setPadding(0, 0, ImageUtil.scaleWidth(0), 0);
			}
			
			if (this.style == PlayerStyle.DEFAULT_MINI.ordinal()) {
				this.miniPlayButton.setOnClickListener(this.playClickListener);
			}
			
			if (this.style == PlayerStyle.DEFAULT_PLAYER.ordinal()) {
				this.playerPlayButton.setOnClickListener(this.playClickListener);
			}
		}

		else {

			if (this.musicBox) {
			}

			if (this.style == PlayerStyle.DEFAULT_MINI.ordinal()) {
				this.panelLayout.setOnClickListener(this.panelClickListener);
			}
			
			if (this.style == PlayerStyle.DEFAULT_PLAYER.ordinal()) {
				this.playerPlayButton.setOnClickListener(this.playClickListener);
			}

		}

	}

	/**
	 * Starting the animations is posted to each view's message queue rather than done inline, so
	 * they start after the drawable set here is attached.
	 */
	private void startLoadingAnimation() {
		if (this.style == PlayerStyle.DEFAULT_PLAYER.ordinal()) {
			this.playerPlayButton.setImageDrawable(this.loadingAnimation);
			this.playerPlayButton.post(new StartAnimationRunnable(this));
		}
		if (this.style == PlayerStyle.DEFAULT_MINI.ordinal()) {
			this.miniPlayButton.post(new StartAnimationTask(this));
			this.visibilityButton.setBackgroundDrawable(this.scaleAnimation);
			this.visibilityButton.post(new RestartAnimationRunnable(this));
		}

	}

	/**
	 * Index checking is left to AudioPlayer.playIndexIfValid.
	 */
	public final void playIndex(int index) {
		this.playerManager.playIndexIfValid(index);
	}

	/**
	 * Only the AppMain activity saves the current index and releases the shared player; any other
	 * activity only stops this panel's timer and pending handler messages.
	 */
	public final void release(AppcloudActivity activity) {
		if (activity instanceof AppMain) {
			PlayListManager.getInstance().saveIndex(
					this.playerManager.getCurrentIndex());
			this.playerManager.release();
		}
		cancelTimers();
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Null checks let the same call serve both layouts, since the player style has no name,
	 * singer, cover or infoPanel view; timeText exists in both and is used unchecked.
	 */
	public final void updateSongInfo(String singer, String songName,
			String pageUrl, String target, String coverImageUrl) {
		if (this.nameText != null) {
			this.nameText.setText(songName);
		}
		if (this.singerText != null) {
			this.singerText.setText(singer);
		}

		if (this.infoPanel != null) {
			// The tag carries the page URL and target that ItemClickListener reads when the info
			// panel is tapped.
			this.infoPanel.setTag(new ItemTag(this, pageUrl, target));
		}
		if (this.coverImage != null) {
			ImageUtil.loadImageInto(this.coverImage, coverImageUrl);
		}
		// Progress and time are reset for the new song; refreshPanel sets real values after
		// calling this.
		setProgressMax(0);
		this.timeText.setText("00:00");
		if (this.periodText != null) {
			this.periodText.setText("00:00");
		}
		this.activity.uiController.playlist.updateDisplay();

	}

	/**
	 * Entries that are not objects or lack "url" are skipped; each other entry becomes a Song
	 * built with the final flag true and is handed to the download controller with true.
	 */
	public final void downloadSongs(JSONArray songArray) {
		if (songArray != null) {
			int i = 0;
			while (i < songArray.length()) {

				JSONObject songOb = JsonUtil.getJSONObjectAt(songArray, i);

				if (songOb != null) {

					String url = JsonUtil.optString(songOb, "url", null);

					if (url != null) {

						String songId = null;

						String cate = null;

						String name = null;

						String homeNode = null;

						String lyricNode = null;

						String reviewNode = null;

						String target = null;

						String lyric = null;

						String imageUrl = null;
						String url_prefix = null;
						String param = null;

						name = JsonUtil.optString(songOb, "name", null);

						target = JsonUtil.optString(songOb, "target", null);

						songId = JsonUtil.optString(songOb, "songId", null);
						cate = JsonUtil.optString(songOb, "category", null);

						String singer = JsonUtil.optString(songOb, "singer", null);
						lyric = JsonUtil.optString(songOb, "lyricUrl", null);
						imageUrl = JsonUtil.optString(songOb, "imageUrl", null);
						url_prefix = JsonUtil.optString(songOb, "url_prefix", null);
						param = JsonUtil.optString(songOb, "param", null);
						homeNode = JsonUtil.optString(songOb, "nodehome", null);
						lyricNode = JsonUtil.optString(songOb,
								"nodesonglrc", null);
						reviewNode = JsonUtil.optString(songOb, "nodereview", null);

						Song item = PlayListManager.getInstance().createItem(singer,
								name, url, songId, cate, target, lyric, imageUrl,
								url_prefix, param, homeNode,
								lyricNode, reviewNode, true);
						this.activity.uiController.download.download(item, true);

					}

				}

				i++;

			}

		}

	}

	/**
	 * The overwrite flag goes both to clearList and to each createItem call made by loadSongList.
	 */
	public final void setSongList(JSONArray songArray, boolean overwrite) {
		PlayListManager.getInstance().clearList(overwrite);
		loadSongList(songArray, overwrite);
	}

	/**
	 * Unset keys keep current values for style, musicBox, autoPlay, global play, visible and
	 * expand, but the two affect-global flags and both levels reset to false or -1 on every call.
	 */
	public final void applyConfig(JSONObject config) {
		this.style = JsonUtil.optInt(config, "style", this.style);
		this.musicBox = JsonUtil.optBoolean(config, "isMusicBox",
				this.musicBox);

		if (this.musicBox) {
			// A music box shifts the style ordinal up by one, so a config style number and the
			// music box flag together pick the style.
			this.style += 1;
		}

		AudioPanel.mAutoPlay = JsonUtil.optBoolean(config, "autoPlay",
				AudioPanel.mAutoPlay);
		AudioPanel.mGlobal = JsonUtil.optBoolean(config, "isGolbalPlay",
				AudioPanel.mGlobal);

		this.visibleAffectsGlobal = JsonUtil.optBoolean(config,
				"visibleAffectGlobal", false);
		this.expandAffectsGlobal = JsonUtil.optBoolean(config,
				"expandAffectGlobal", false);

		this.visibleFlag = JsonUtil.optBoolean(config, "visible",
				this.visibleFlag);
		this.visibleLevel = JsonUtil.optInt(config, "visibleLevel", -1);

		this.expandFlag = JsonUtil.optBoolean(config, "expand", this.expandFlag);
		this.expandLevel = JsonUtil.optInt(config, "expandLevel", -1);

		Log.i("AudioPanel", "parse: mvisible:" + this.visibleFlag + " mGlobal:"
				+ this.visibleAffectsGlobal + " VisibleLevel:" + this.visibleLevel
				+ " mExpandLevel:" + this.expandLevel + " expand:" + this.expandFlag);

		// A page whose visibility affects all pages records it in the statics, broadcasts a status
		// change, strips its page-only keys and merges the rest into LayoutStyle; skipped once
		// right after refreshVisibility so that rebuild does not overwrite global state.
		if ((this.visibleAffectsGlobal) && (!this.redisplayPending)) {
			AudioPanel.mGlobalstatus = true;
			AudioPanel.mGlobalvisible = this.visibleFlag;
			this.playerManager.sendStatusBroadcast(6, 0);
			// These keys are removed from the caller's own JSONObject, so the caller's config
			// loses them too.
			config.remove("expandLevel");
			config.remove("visibleLevel");
			config.remove("visibleAffectGlobal");
			config.remove("expandAffectGlobal");
			LayoutStyle.mergePlayer(config);
		}
		// Cleared before refreshPanel so only one applyConfig call is affected by a pending
		// refreshVisibility.
		this.redisplayPending = false;
		refreshPanel();
	}

	public final boolean isInitialized() {
		return this.initialized;
	}

	/**
	 * Mode 0 shows the mode button as selected; any other mode value clears it. The player style
	 * alone has this button.
	 */
	public final void setModeSelected(int mode) {
		// 设置播放模式
		if (this.modeButton != null) {
			if (mode == 0) {
				this.modeButton.setSelected(true);
			} else {
				this.modeButton.setSelected(false);
			}
		}
	}

	/**
	 * firstSong is the first object entry even when it lacks a url and so added no item. With
	 * autoPlay on, its songId and category choose what playByKey starts.
	 */
	public final void loadSongList(JSONArray songArray, boolean overwrite) {
		if (songArray != null) {
			JSONObject firstSong = null;
			int i = 0;
			/*
			 * rebuild a song collection.
			 */
			while (i < songArray.length()) {

				JSONObject songOb = JsonUtil.getJSONObjectAt(songArray, i);

				if (songOb != null) {

					firstSong = firstSong == null ? songOb : firstSong;

					String url = JsonUtil.optString(songOb, "url", null);

					if (url != null) {

						PlayListManager.getInstance().createItem(JsonUtil.optString(songOb, "singer", null),
								JsonUtil.optString(songOb, "name", null),
								url,
								JsonUtil.optString(songOb, "songId", null),
								JsonUtil.optString(songOb, "category", null),
								JsonUtil.optString(songOb, "target", null),
								JsonUtil.optString(songOb, "lyricUrl", null),
								JsonUtil.optString(songOb, "imageUrl", null),
								JsonUtil.optString(songOb, "url_prefix", null),
								JsonUtil.optString(songOb, "param", null),
								JsonUtil.optString(songOb, "nodehome", null),
								JsonUtil.optString(songOb, "nodesonglrc", null),
								JsonUtil.optString(songOb, "nodereview", null), overwrite);

					}

				}

				i++;

			}

			// Auto-play looks the first entry up by songId and category rather than by index.
			if ((AudioPanel.mAutoPlay) && (firstSong != null)) {
				this.playerManager.playByKey(JsonUtil.optString(firstSong, "songId", null),
						JsonUtil.optString(firstSong, "category", null));
			}

		}

	}

	public final boolean isVisible() {
		// False before the first refreshPanel, since panelView is still null then.
		return (this.panelView != null) && (this.panelView.getVisibility() == View.VISIBLE);
	}

	public final void resume() {
		this.playerManager.resume();
	}

	/**
	 * Progress updates run on a timer only while playing; unset and stopped also zero the bar,
	 * paused keeps the last position, and buffering leaves any running timer alone.
	 */
	public final void onPlayStateChanged(int state) {

		if (state == AudioPlayer.STATE_UNSET) {
			cancelTimers();
			resetProgress();
		} else if (state == AudioPlayer.STATE_PLAYING) {
			// The null check stops repeated PLAYING events from stacking timers; the task runs at
			// once and then every 1000 ms.
			if (this.progressTimer == null) {
				this.progressTimer = new Timer();
				this.progressTask = new PanelProgressTask(this);
				this.progressTimer.schedule(this.progressTask, 0L, 1000L);
			}
		} else if (state == AudioPlayer.STATE_STOPPED) {
			cancelTimers();
			resetProgress();
		} else if (state == AudioPlayer.STATE_PAUSED) {
			cancelTimers();
		}

		updateButtonState();

	}

	public final void pauseSavingState() {
		this.playerManager.saveLastState();
	}

	/**
	 * Resetting progress to 0 after the new maximum keeps the thumb from pointing past the end of
	 * a shorter song.
	 */
	public final void setProgressMax(int max) {
		this.progressBar.setMax(max);
		if (this.progressBar != null) {
			this.progressBar.setProgress(0);
		}
	}

	public final void pause() {
		this.playerManager.pause();
	}

	public final void stop() {
		// Stopping releases the player rather than pausing it, as release does for AppMain.
		this.playerManager.release();
	}

	public final void restart() {
		// Behaves the same as resume, both calling AudioPlayer.resume.
		this.playerManager.resume();
	}

	public final void playNextSong() {
		this.playerManager.playNext();
	}

	/**
	 * Rebuilds only when global visibility differs from this page's flag and the page sets no
	 * visibleLevel of its own. The pending flag then stops the next applyConfig from overwriting the
	 * global state.
	 */
	public final void refreshVisibility() {
		Log.i("AudioPanel",
				"reDisplay: mvisible:" + this.visibleFlag + " mGlobal:"
						+ this.visibleAffectsGlobal + " VisibleLevel:"
						+ this.visibleLevel + " mExpandLevel:" + this.expandLevel
						+ " expand:" + this.expandFlag);

		if ((this.visibleFlag != AudioPanel.mGlobalvisible)
				&& (this.visibleLevel < 0)) {

			refreshPanel();
			this.redisplayPending = true;

		}

	}

	/**
	 * Only acts on the mini style, which has panelLayout, and only when collapsed and not a music
	 * box, so repeated calls do nothing once expanded.
	 */
	public final void expandPanel() {

		if (this.panelLayout != null) {

			this.panelLayout.setVisibility(View.INVISIBLE);

			if ((!this.expanded) && (!this.musicBox)) {
				this.panelLayout.setVisibility(View.INVISIBLE);
				this.expanded = true;
				// panelLayout and the play button slide right by 30% of their own width over 200
				// ms while the info panel slides in from one parent width to the left over 500 ms.
				Animation expandAnimation = new TranslateAnimation(
						Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF,
						0.3F, Animation.ABSOLUTE, 0.0F,
						Animation.ABSOLUTE, 0.0F);
				expandAnimation.setDuration(200L);
				expandAnimation
						.setAnimationListener(new SlideAnimationListener(this));
				this.panelLayout.setAnimation(expandAnimation);

				Animation buttonAnimation = new TranslateAnimation(
						Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF,
						0.3F, Animation.ABSOLUTE, 0.0F,
						Animation.ABSOLUTE, 0.0F);
				buttonAnimation.setDuration(200L);
				buttonAnimation
						.setAnimationListener(new FadeAnimationListener(this));
				this.miniPlayButton.setAnimation(buttonAnimation);

				Animation infoAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
						Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT,
						0.0F);
				infoAnimation.setDuration(500L);
				this.infoPanel.setAnimation(infoAnimation);

				// The next button starts one of its own widths to the left and slides in over 400
				// ms, finishing before the info panel.
				Animation nextAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
						Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT,
						0.0F);
				nextAnimation.setDuration(400L);
				this.nextButton.setAnimation(nextAnimation);

				this.infoPanel.setVisibility(View.VISIBLE);
				this.nextButton.setVisibility(View.VISIBLE);
				// Listeners and icons are switched only after expanded is true, so they take their
				// expanded branches.
				updateClickListeners();
				updateButtonState();
			}

		}

	}

	/**
	 * The collapsed panelLayout is shown and the info panel hidden at once; the animated slide-out
	 * runs only if the panel was expanded and is not a music box.
	 */
	public final void collapsePanel() {

		if (this.panelLayout != null) {

			this.panelLayout.setVisibility(View.VISIBLE);
			this.infoPanel.setVisibility(View.INVISIBLE);

			if ((this.expanded) && (!this.musicBox)) {
				this.expanded = false;
				Animation infoSlideOut = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT,
						-1.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
						Animation.RELATIVE_TO_PARENT, 0.0F);
				// Fill-after keeps the info panel at its off-screen end position once the 550 ms
				// slide finishes, and the listener acts when the animation ends.
				infoSlideOut.setFillAfter(true);
				infoSlideOut.setDuration(550L);
				infoSlideOut
						.setAnimationListener(new ViewSwapAnimationListener(this));
				this.infoPanel.setAnimation(infoSlideOut);

				// The next button slides one parent width left over 500 ms, ending before the info
				// panel's slide.
				Animation nextSlideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F,
						Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
						0.0F);
				nextSlideOut.setDuration(500L);
				this.nextButton.setAnimation(nextSlideOut);

				this.infoPanel.setVisibility(View.INVISIBLE);
				this.nextButton.setVisibility(View.INVISIBLE);
				updateClickListeners();
				updateButtonState();
			}

		}

	}

	public final boolean isPlaying() {
		return this.playerManager.getState() == AudioPlayer.STATE_PLAYING;
	}

	/**
	 * Unset and stopped report 0 even if the player still holds an old position, matching the
	 * zeroed progress bar.
	 */
	public final int getCurrentPosition() {
		if ((this.playerManager.getState() == AudioPlayer.STATE_UNSET)
				|| (this.playerManager.getState() == AudioPlayer.STATE_STOPPED)) {
			return 0;
		} else
			return this.playerManager.getCurrentPosition();
	}

	public final Song getCurrentSong() {
		return this.playerManager.getCurrentSong();
	}

	public final int getPlaylistIndex() {
		return this.playerManager.getCurrentIndex();
	}

	public final int getState() {
		return this.playerManager.getState();
	}
}
