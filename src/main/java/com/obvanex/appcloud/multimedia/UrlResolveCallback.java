/*
 * Receives the result of URL resolution. A null or empty result keeps the original URL, and in
 * either case preparing begins.
 */
package com.obvanex.appcloud.multimedia;

import com.obvanex.appcloud.bridge.UrlResultListener;

final class UrlResolveCallback implements UrlResultListener {
    final AudioPlayer player;

    UrlResolveCallback(AudioPlayer player) {
      this.player = player;
    }

    @Override
    public final void onResult(String result) {
      String rawUrl = player.url;
      player.url = result;
      if(player.url == null || player.url.length() == 0){
    	  player.url = rawUrl;
      }
      this.player.startPreparing();
    }
  }
