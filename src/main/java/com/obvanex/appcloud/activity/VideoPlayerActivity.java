/*
 * Plays a list of videos passed in by intent on a full-screen surface, using the shared
 * MediaPlayer that MvPlayer hands out. Control runs through callbacks. surfaceCreated calls
 * playIndex. onPrepared sizes the surface, starts playback, restores a saved position and starts a
 * 500 ms progress timer. onCompletion fills the recommend panel, and onPause saves the position
 * and stops. The package-private fields are state that the small listener and task classes read
 * and write directly. HideControlsTask and ProgressTimerTask only post numbered messages to the
 * handler created in onCreate.
 */
package com.obvanex.appcloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.BitmapCache;
import com.obvanex.appcloud.bridge.DeviceInfo;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.bridge.StatisticsReporter;
import com.obvanex.appcloud.bridge.UrlNormalizeTask;
import com.obvanex.appcloud.core.appui.beans.PlayListItem;
import com.obvanex.appcloud.core.popup.ToastHandler;
import com.obvanex.appcloud.download.NetworkUtil;
import com.obvanex.appcloud.multimedia.MvPlayer;
import com.obvanex.appmill_s239.R;

import java.util.List;
import java.util.Timer;

/**
 * @description 视频播放页面
 */
public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    /**
     * Link of the item being loaded. startPlayback sets it and uses "://" in it to tell a network
     * link from a local one.
     */
    String currentUrl = "";
    /**
     * Set by onError and cleared by playIndex and togglePlayPause. While true, togglePlayPause
     * replays the item instead of resuming it.
     */
    Boolean hasError = Boolean.valueOf(false);
    private SurfaceHolder surfaceHolder;
    /**
     * Pending link resolution for a network item. It is cancelled and nulled on pause, on dialog
     * dismissal and before a new one starts.
     */
    UrlNormalizeTask urlLoadTask;
    /**
     * Fallback frame size, kept when the player reports a width or height of 0 in onPrepared.
     * Otherwise the last positive reported size stays across items.
     */
    private int videoWidth = 320;
    private int videoHeight = 240;
    private SurfaceView surfaceView = null;
    private ImageButton prevButton = null;
    private ImageButton nextButton = null;
    private ImageButton playPauseButton = null;
    private ImageButton replayButton;
    private ImageButton favoriteButton;
    private ImageButton favoriteIcon;
    SeekBar seekBar = null;
    /**
     * Length in ms from getDuration, also used as the seek bar maximum; -1 until the first
     * onPrepared.
     */
    private int duration = -1;
    boolean isPlaying = false;
    private boolean surfaceReady = false;
    /**
     * Created in onPrepared only while null. onDestroy and NextClickListener cancel and null it,
     * which lets the next onPrepared start a fresh one.
     */
    Timer progressTimer = null;
    private Timer hideTimer = null;
    /**
     * While true, ProgressTimerTask posts no progress update.
     */
    boolean isSeeking = false;
    RelativeLayout controlPanel = null;
    TextView infoText;
    Handler handler = null;
    /**
     * Message codes handled by the handler. The timer tasks post them with zero delay so the work
     * runs on the handler's thread.
     */
    static final int MSG_UPDATE_PROGRESS = 2;
    static final int MSG_HIDE_CONTROLS = 3;
    List recommendItems;
    Gallery gallery;
    PlaylistAdapter galleryAdapter;
    TableLayout completePanel;
    List playList = null;
    Context playerContext;
    int currentIndex = 0;
    /**
     * Position in ms that onPrepared seeks to after starting. -1 means start from the beginning,
     * and the field is set back to -1 after each seek.
     */
    int savedPosition;
    /**
     * Set by onPause, or by a dialog dismissal before the player was ready. While set, onError
     * shows no toast; playIndex clears it.
     */
    boolean isStopped = false;
    ProgressDialog loadingDialog;
    /**
     * Both isPrepared and isReady are set in onPrepared, but they are cleared in different places.
     * playIndex clears only isReady, while onCompletion, onError, onDestroy, resetPlayer and
     * NextClickListener clear only isPrepared.
     */
    boolean isPrepared;
    /**
     * True when the link has no "://", such as a file path. It picks the local error toast and the
     * full secondary progress.
     */
    boolean isLocal;
    boolean isReady = false;
    /**
     * Shared instance from MvPlayer, set in onCreate and nulled in onDestroy. onStart finishes the
     * activity when it is null.
     */
    MediaPlayer mediaPlayer;
    int smallSizePx = ImageUtil.scaleWidth(36);
    int largeSizePx = ImageUtil.scaleWidth(54);

    /**
     * @description 隐藏完成面板，取得当前视频的播放地址并开始加载
     */
    void startPlayback() {
        completePanel.setVisibility(View.INVISIBLE);
        showControls();
        PlayListItem item = (PlayListItem) playList.get(currentIndex);
        infoText.setText(item.getTitle());
        currentUrl = item.getLink();
        isLocal = -1 == currentUrl.indexOf("://");
        if (-1 != currentUrl.indexOf("://")) {
            String url = currentUrl;
            // The length check uses the trimmed link, but the untrimmed one is passed on;
            // PlayUrlListener trims the result. A link shorter than 4 characters after trimming
            // posts message 13 at once.
            if (url != null && url.trim().length() >= 4) {
                // Any earlier resolution task is cancelled and dropped first, so this method
                // leaves at most one running.
                if (urlLoadTask != null) {
                    urlLoadTask.cancel(true);
                    urlLoadTask = null;
                }
                urlLoadTask = new UrlNormalizeTask(this, new PlayUrlListener(this));
                urlLoadTask.execute(new String[] { url });
                // Message 13 arrives after 30 s unless PlayUrlListener removes it when a result
                // comes in. It is the same message posted at once for a too-short or failing link.
                sendDelayedMessage(13, 30000);
            } else {
                sendDelayedMessage(13, 0);
            }
        } else {
            // Local items skip resolution. A failure here only prints the stack trace; no message
            // is posted and no error flag is set.
            try {
                mediaPlayer.setDataSource(this, Uri.parse(currentUrl));
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @description 关闭加载对话框
     */
    final void dismissLoadingDialog() {
        // Dismissing fires the LoadingDismissListener attached in playIndex. It cancels any
        // resolution task, clears loadingDialog and, if playback was not ready, marks it stopped.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setCancelable(true);
            loadingDialog.dismiss();
        }
    }

    /**
     * @description 准备播放指定序号的视频：显示加载对话框并上报统计
     */
    void playIndex(int index) {
        // A pending message 15, posted by onCompletion with a 5 s delay, is dropped when a new
        // item is chosen.
        handler.removeMessages(15);
        hasError = Boolean.valueOf(false);
        isReady = false;
        if (playList != null) {
            int cnt = playList.size();
            // Out-of-range indexes return quietly after the flags above are reset. With 3 items,
            // index 3 or -1 changes nothing else, and a null playList skips everything below.
            if (index < 0 || (cnt <= index))
                return;
            if (NetworkUtil.isNetworkConnected(playerContext)) {
                // An existing dialog is reused rather than stacked. A new one is built only after
                // the dismiss listener has cleared the field.
                if (null == loadingDialog) {
                    loadingDialog = new ProgressDialog(this);
                    loadingDialog.setOnDismissListener(new LoadingDismissListener(this));
                    loadingDialog.setMessage(getResources().getString(R.string.connection_net));
                    loadingDialog.show();
                }
                currentIndex = index;
                isStopped = false;
                // Only MvPlayer.reset reaches the player here; this method reads no link and calls
                // no setDataSource.
                MvPlayer.reset();
                StatisticsReporter.reportAction(playerContext, null, 3,
                        "video_" + ((PlayListItem) recommendItems.get(currentIndex)).getTitle());
            } else {
                // Without a network, message 14 is posted and currentIndex is left unchanged.
                sendDelayedMessage(14, 0);
                return;
            }
        }
    }

    /**
     * The message comes from the handler's pool. Even a delay of 0 goes through the queue, so the
     * work runs later on the handler's thread, not inside the caller.
     */
    final void sendDelayedMessage(int message, int delay) {
        Message msg = handler.obtainMessage();
        msg.what = message;
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * The parameter shadows the field and only picks the icon; isPlaying itself is not changed.
     */
    void updatePlayIcon(boolean isPlaying) {
        if (isPlaying) {
            playPauseButton.setImageResource(R.drawable.pause_btn);
        } else {
            playPauseButton.setImageResource(R.drawable.play_btn);
        }
    }

    /**
     * The fade-in is posted only when the panel is not already visible. Any scheduled hide timer
     * is cancelled either way, so its HideControlsTask will not run.
     */
    final void showControls() {
        if (controlPanel.getVisibility() != View.VISIBLE) {
            handler.post(new ShowControlsRunnable(this));
        }
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    /**
     * Only a panel that is not INVISIBLE gets a timer. Each call makes a new Timer and stores it
     * in hideTimer; when the delay ends, HideControlsTask posts MSG_HIDE_CONTROLS. onPrepared
     * passes 1000 ms.
     */
    final void scheduleHideControls(int delay) {
        if (controlPanel.getVisibility() != View.INVISIBLE) {
            hideTimer = new Timer();
            HideControlsTask task = new HideControlsTask(this);
            hideTimer.schedule(task, delay);
        }
    }

    /**
     * @description 切换播放/暂停；出错或未就绪时重新播放当前视频
     */
    void togglePlayPause() {
        // isPlaying flips before the state check, on both paths. Example: ready, paused and no
        // error turns false into true and runs MvPlayer.start. With an error or before readiness,
        // playIndex reloads the current item instead.
        if (NetworkUtil.isNetworkConnected(playerContext)) {
            isPlaying = !isPlaying;
            if (!hasError && isReady) {
                if (isPlaying) {
                    MvPlayer.start();
                } else {
                    MvPlayer.pause();
                }
                updatePlayIcon(isPlaying);
            } else {
                playIndex(currentIndex);
            }
        } else {
            // Without a network, playback is left as it was and PlayNetErrorTask runs on the UI
            // thread. hasError is still cleared below, on every path.
            runOnUiThread(new PlayNetErrorTask(this));
        }
        hasError = Boolean.valueOf(false);
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
     */
    boolean isControlPanelVisible() {
        return controlPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * @description 立即淡出控制面板
     */
    final void hideControls() {
        // Posts the same message that HideControlsTask posts, so an immediate hide and a timed
        // hide end in the same handler code.
        sendDelayedMessage(MSG_HIDE_CONTROLS, 0);
    }

    /**
     * @description 停止播放状态，显示播放图标
     */
    final void stopPlay() {
        isPlaying = false;
        updatePlayIcon(false);
    }

    /**
     * @description 清除就绪标志和进度条
     */
    final void resetPlayer() {
        isPrepared = false;
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }

    /**
     * ==========================================
     * Method:MediaPlayer.OnCompletionListener
     * 
     * @description 播放完成后显示推荐面板，列出后面的视频
     */
    public void onCompletion(MediaPlayer mp) {
        // The player is reset here, so the next item has to be prepared again; isPrepared is
        // cleared to match.
        playPauseButton.setImageResource(R.drawable.play_btn);
        mediaPlayer.reset();
        isPrepared = false;
        final int count = playList.size();
        RelativeLayout[] relativeLayouts = { (RelativeLayout) findViewById(R.id.ID_RECOMMEND_1),
                (RelativeLayout) findViewById(R.id.ID_RECOMMEND_2), (RelativeLayout) findViewById(R.id.ID_RECOMMEND_3),
                (RelativeLayout) findViewById(R.id.ID_RECOMMEND_4) };
        Bitmap thumbnail = null;
        Bitmap finalBitmap = null;
        PlayListItem playListItem;
        String url;
        // Up to four slots are filled with the items after the current one, wrapping modulo count.
        // Example: 5 items at currentIndex 3 give items 4, 0, 1 and 2. With 3 items at
        // currentIndex 1, only three slots are filled, with items 2, 0 and 1, the last being the
        // item that just finished. The fourth slot keeps what it showed before.
        for (int index = 0, pos = 0; index < count && pos < relativeLayouts.length; index++, pos++) {
            playListItem = (PlayListItem) playList.get((currentIndex + index + 1) % count);
            url = playListItem.getSubtitle();
            // The subtitle is the thumbnail key. The cache result is used unless the MediaStore
            // lookup below replaces it.
            thumbnail = BitmapCache.getInstance(context).get(url);
            // A thumb url with no "//" that is numeric is read as a MediaStore video id.
            if (-1 == url.indexOf("//") && AppConstants.isNumeric(url)) {
                thumbnail = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), Long.valueOf(url), MediaStore.Video.Thumbnails.MICRO_KIND, null);
            }
            if (thumbnail != null) {
                // Thumbnails are scaled to 74 by 42 units through ImageUtil.scaleWidth. A slot
                // without one shows video_default_load.
                thumbnail = Bitmap.createScaledBitmap(thumbnail, ImageUtil.scaleWidth(74), ImageUtil.scaleWidth(42),
                        true);
                finalBitmap = thumbnail;
            } else {
                finalBitmap = null;
            }
            ImageView imageView = (ImageView) relativeLayouts[pos].findViewById(R.id.IDV_IMG);
            if (finalBitmap != null) {
                imageView.setImageBitmap(finalBitmap);
            } else {
                imageView.setImageResource(R.drawable.video_default_load);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The item rides along as the view tag for the click listener attached next.
            imageView.setTag(playListItem);
            imageView.setClickable(true);
            imageView.setOnClickListener(new PlaylistClickListener(this));
            TextView textView = (TextView) relativeLayouts[pos].findViewById(R.id.TEXT_1);
            textView.setTextSize(16f);
            CharSequence title = playListItem.getTitle().trim();
            // A trimmed title longer than 7 characters keeps its first 7 plus "...", so "Weekend
            // Hike" becomes "Weekend...".
            if (title.length() > 7) {
                title = title.subSequence(0, 7) + "...";
            }
            textView.setText(title);
        }
        completePanel.setVisibility(View.VISIBLE);
        // Message 15 follows 5 s after the panel appears; playIndex removes it if another item is
        // chosen first.
        sendDelayedMessage(15, 5000);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * ==========================================
     * Method:Activity
     * 
     * @description 初始化皮肤布局，获取播放列表、播放相关控制
     */
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, and the order here keeps that.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.mv_play);
        playerContext = this;
        final Intent startIntent = new Intent(AppConstants.ACTION_VIDEO_PLAY_START);
        // ACTION_VIDEO_PLAY_START is broadcast on every creation. The matching
        // ACTION_VIDEO_PLAY_END is sent only from onKeyDown on back.
        playerContext.sendBroadcast(startIntent);
        // The Wi-Fi tip appears only when a network is up and it is not Wi-Fi. Starting offline
        // shows nothing here.
        if (NetworkUtil.isNetworkConnected(this) && !DeviceInfo.isWifiConnected(this)) {
            String tipsText = getString(R.string.wifi_tip);
            ToastHandler toastHandler = new ToastHandler(this);
            toastHandler.showToastMessage(tipsText, 3000);
        }
        Intent intent = getIntent();
        // The list comes from the "play_list" parcelable extra, and the start index from
        // "play_id", default 0. A missing extra leaves playList null, and then playIndex loads
        // nothing.
        playList = intent.getParcelableArrayListExtra("play_list");
        currentIndex = intent.getIntExtra("play_id", 0);
        mediaPlayer = MvPlayer.getMediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        infoText = (TextView) findViewById(R.id.IDT_INFO);
        seekBar = (SeekBar) this.findViewById(R.id.IDS_PLAY_PROGRESS);
        prevButton = (ImageButton) this.findViewById(R.id.IDB_PRE_MV);
        nextButton = (ImageButton) this.findViewById(R.id.IDB_NEXT_MV);
        playPauseButton = (ImageButton) this.findViewById(R.id.IDB_PLAY_PAUSE_MV);
        gallery = (Gallery) this.findViewById(R.id.IDS_BOTTOM);
        galleryAdapter = new PlaylistAdapter(this, this, playList);
        gallery.setAdapter(galleryAdapter);
        controlPanel = (RelativeLayout) findViewById(R.id.IDL_CONTROL_PANEL);
        completePanel = (TableLayout) findViewById(R.id.IDP_COMPLETE_PANEL);
        replayButton = (ImageButton) this.findViewById(R.id.IDB_REPLAY);
        favoriteButton = (ImageButton) this.findViewById(R.id.IDB_FAVORITE_1);
        favoriteButton.setVisibility(View.GONE);
        favoriteIcon = (ImageButton) this.findViewById(R.id.IDI_FAVORITE);
        favoriteIcon.setVisibility(View.GONE);
        isPrepared = false;
        // The handler is created here and shared with MvPlayer. Every message posted through
        // sendDelayedMessage lands in VideoPlayerHandler.
        handler = new VideoPlayerHandler(this);
        MvPlayer.setHandler(handler);
        gallery.setSelection(currentIndex);
        // Starting at -1 means the first onPrepared plays from the beginning.
        savedPosition = -1;
    }

    /**
     * ==========================================
     * Method:Activity
     * 
     * @description 释放播放的资源
     */
    protected void onDestroy() {
        // A null token removes every pending message and runnable, so no delayed 12, 13 or 15
        // reaches the handler after destruction.
        handler.removeCallbacksAndMessages(null);
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
            isPrepared = false;
        }
        if (mediaPlayer != null) {
            // Only this reference is dropped. The shared player is stopped through MvPlayer below,
            // and the handler is detached from it.
            mediaPlayer = null;
        }
        MvPlayer.stop();
        MvPlayer.setHandler(null);
        dismissLoadingDialog();
        Log.v("play Activity", "onDestroy");
        super.onDestroy();
    }

    /**
     * ==========================================
     * Method:MediaPlayer.OnErrorListener
     * 
     * @description 发生错误时显示错误界面
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.v("play Activity", "onError");
        dismissLoadingDialog();
        // With hasError set, the next play/pause tap reloads the item. Message 12 from
        // PlayUrlListener is removed so it does not arrive as well.
        hasError = Boolean.valueOf(true);
        isPrepared = false;
        showControls();
        updatePlayIcon(false);
        if (handler.hasMessages(12)) {
            handler.removeMessages(12);
        }
        // No toast appears after onPause or an early dialog dismissal, since both set isStopped.
        // Local and network links get different messages.
        if (!isStopped) {
            ToastHandler toastHandler = null;
            if (this.isLocal) {
                toastHandler = new ToastHandler(this);
                toastHandler.showToastMessage(getString(R.string.local_data_err), 2000);
            } else {
                toastHandler = new ToastHandler(this);
                toastHandler.showToastWithImage(getString(R.string.data_error), R.drawable.err_datasource_net, 2000);
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    /**
     * ==========================================
     * Method:MediaPlayer.OnInfoListener
     * 
     * @description 播放信息回调方法，本代码中没有实现
     */
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false leaves every info event unhandled.
        return false;
    }

    /**
     * ==========================================
     * Method:Activity
     * 
     * @description 按back键时返回
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always broadcasts ACTION_VIDEO_PLAY_END, finishes, and reports the key as consumed.
        // Other keys get the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final Intent endIntent = new Intent(AppConstants.ACTION_VIDEO_PLAY_END);
            playerContext.sendBroadcast(endIntent);
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * ==========================================
     * Method:Activity
     * 
     * @description 屏蔽按menu键
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // For menu, super is skipped and false is returned. Every other key falls through to the
        // default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            result = false;
            Log.v("keymenu", "mv play keymenu is click...................");
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * ==========================================
     * Method:Activity
     * 
     * @description 暂停播放
     */
    protected void onPause() {
        // With isStopped set, any later onError shows no toast.
        isStopped = true;
        isPlaying = false;
        // getCurrentPosition can throw in some player states. The position then falls back to 0,
        // which onPrepared will seek to, unlike -1.
        try {
            savedPosition = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            savedPosition = 0;
        }
        MvPlayer.pause();
        // The player is stopped, not released, so it must be prepared again before it can play.
        mediaPlayer.stop();
        if (urlLoadTask != null) {
            urlLoadTask.cancel(true);
            urlLoadTask = null;
        }
        updatePlayIcon(false);
        Log.v("play Activity", "onPause");
        super.onPause();
    }

    /**
     * ==========================================
     * Method:MediaPlayer.OnPreparedListener
     * 
     * @description MediaPlayer通知播放器已就绪
     */
    public void onPrepared(MediaPlayer mp) {
        // Message 12, posted by PlayUrlListener when the link resolved, is removed now that
        // preparation has finished.
        if (handler.hasMessages(12)) {
            handler.removeMessages(12);
        }
        dismissLoadingDialog();
        this.isPrepared = true;
        isReady = true;
        isPlaying = true;
        // The controls fade 1 s after playback starts, through scheduleHideControls and
        // HideControlsTask.
        scheduleHideControls(1000);
        this.duration = mediaPlayer.getDuration();
        seekBar.setMax(duration);
        seekBar.setProgress(0);
        // For local files, the whole bar shows as secondary progress; network items start at 0
        // here.
        if (isLocal) {
            seekBar.setSecondaryProgress(duration);
        } else {
            seekBar.setSecondaryProgress(0);
        }
        playPauseButton.setImageResource(R.drawable.pause_btn);
        int reportedWidth = mediaPlayer.getVideoWidth();
        int reportedHeight = mediaPlayer.getVideoHeight();
        // A reported width or height of 0 keeps the previous value, starting from 320x240.
        this.videoWidth = reportedWidth > 0 ? reportedWidth : this.videoWidth;
        this.videoHeight = reportedHeight > 0 ? reportedHeight : this.videoHeight;
        float scaleX = (float) AppConstants.DESIGN_WIDTH / videoWidth;
        float scaleY = (float) AppConstants.DESIGN_HEIGHT / videoHeight;
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        // The defaults use screenHeight as width and screenWidth as height, and the checks below
        // compare against the same pair. A video within both limits fills that whole area.
        int finalWidth = ImageUtil.screenHeight;
        int finalHeight = ImageUtil.screenWidth;
        params.width = finalWidth;
        params.height = finalHeight;
        // If the height scaled by scaleX overflows, the height is clamped and the width is
        // rescaled by scaleY. The else branch does the reverse. Adding 0.5 before the cast rounds,
        // so 426.7 becomes 427.
        if (videoHeight * scaleX > ImageUtil.screenWidth) {
            params.height = ImageUtil.screenWidth;
            params.width = (int) (videoWidth * scaleY + 0.5f);
        } else if (videoWidth * scaleY > ImageUtil.screenHeight) {
            params.width = ImageUtil.screenHeight;
            params.height = (int) (videoHeight * scaleX + 0.5f);
        }
        surfaceView.setLayoutParams(params);
        // Playback starts before the seek. savedPosition goes back to -1, so a later prepare
        // starts at 0.
        mediaPlayer.start();
        if (-1 != savedPosition) {
            MvPlayer.seekTo(savedPosition);
            savedPosition = -1;
        }
        // The timer is made only while none exists, so repeated prepares share one. It fires at
        // once and then every 500 ms.
        if (progressTimer == null) {
            progressTimer = new Timer();
            ProgressTimerTask progressTask = new ProgressTimerTask(this);
            progressTimer.schedule(progressTask, 0, 500);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Registered in onCreate but empty; seek completion changes no state.
     */
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * ==========================================
     * Method:Activity
     * 
     * @description 注册布局中的各种监听控制事件
     */
    protected void onStart() {
        // Listeners and the surface callback are wired only when the shared player exists and
        // MvPlayer reports idle. Otherwise a time-out toast is shown, and the activity finishes
        // only if there is no player at all.
        if (null != mediaPlayer && MvPlayer.isIdle()) {
            surfaceView = (SurfaceView) findViewById(R.id.IDV_VIDEO);
            if (surfaceView != null) {
                surfaceHolder = surfaceView.getHolder();
                // Registering this callback is what leads to playIndex, since surfaceCreated calls
                // it once the surface exists.
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                Log.v("play start", "xxx play restart");
                // New listener objects are created on every onStart that passes the check.
                playPauseButton.setOnClickListener(new ToggleClickListener(this));
                seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
                surfaceView.setOnTouchListener(new TouchToggleListener(this));
                gallery.setOnTouchListener(new TouchShowListener(this));
                gallery.setOnItemClickListener(new PlaylistItemClickListener(this));
                mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
                prevButton.setOnClickListener(new PrevClickListener(this));
                nextButton.setOnClickListener(new NextClickListener(this));
                replayButton.setOnClickListener(new ReplayClickListener(this));
            }
            super.onStart();
        } else {
            new ToastHandler(this).showToastWithImage(getString(R.string.play_time_out), R.drawable.net_not_cool, 2000);
            isPlaying = false;
            // super.onStart runs on both branches, as the Activity contract requires.
            super.onStart();
            if (null == mediaPlayer) {
                finish();
            }
            return;
        }
    }

    /**
     * Registered in onCreate but empty; sizing is done only in onPrepared.
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    /**
     * ==========================================
     * Method:Callback
     * 
     * @description 当surface改变时，目前没有做任何事情
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v("surface size changed", "xxx width:" + width + "  height:" + height);
    }

    /**
     * ==========================================
     * Method:Callback
     * 
     * @description 当surface改变就绪时，取得播放的url并开启播放
     */
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface is attached to the player before playIndex is called for the current index.
        // This runs again each time the surface is re-created.
        Log.v("surface size changed", "xxx create:");
        surfaceReady = true;
        mediaPlayer.setDisplay(holder);
        playIndex(currentIndex);
    }

    /**
     * ==========================================
     * Method:Callback
     * 
     * @description 当surface销毁时，修改就绪标志
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes; the player keeps its display and is not stopped here.
        Log.v("surfaceDestroyed", "xxx destroy:");
        surfaceReady = false;
    }

}
