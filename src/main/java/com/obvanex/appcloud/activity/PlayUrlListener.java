/*
 * Receives the resolved play link for the current item and hands it to the shared player for
 * asynchronous preparation. From there onPrepared or onError takes over.
 */
package com.obvanex.appcloud.activity;

import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;

import com.obvanex.appcloud.bridge.UrlResultListener;

/**
 * 播放url监听器
 *
 */
final class PlayUrlListener implements UrlResultListener {
    final VideoPlayerActivity owner;

    PlayUrlListener(VideoPlayerActivity context) {
        owner = context;
    }

    public final void onResult(String result) {
        try {
            Log.v("MVPlayActivity", "xxxplay url:" + result);
            if (result.equals("") || result == null) {
                owner.sendDelayedMessage(13, 0);
            } else {
                result = result.trim();
                Uri url = Uri.parse(result);
                // The 30 s message 13 from startPlayback is swapped for a 30 s message 12, which
                // onPrepared and onError remove. A blank result or any exception posts 13 at once
                // instead.
                owner.handler.removeMessages(13);
                owner.sendDelayedMessage(12, 30000);
                owner.mediaPlayer.setDataSource(owner, url);
                owner.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                owner.mediaPlayer.prepareAsync();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            owner.sendDelayedMessage(13, 0);
        }
    }
}
