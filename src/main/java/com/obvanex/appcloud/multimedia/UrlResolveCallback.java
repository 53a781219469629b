package com.obvanex.appcloud.multimedia;

import com.obvanex.appcloud.bridge.UrlResultListener;

final class UrlResolveCallback implements UrlResultListener {
    final AudioPlayer player;

    UrlResolveCallback(AudioPlayer player) {
      this.player = player;
    }

    @Override
    public final void onResult(String result) {
      player.url = result;
      if(player.url == null || player.url.length() == 0){
    	  player.url = result;
      }
      this.player.startPreparing();
    }
  }
