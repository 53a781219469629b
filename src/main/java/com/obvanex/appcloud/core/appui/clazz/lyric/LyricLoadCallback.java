package com.obvanex.appcloud.core.appui.clazz.lyric;

import com.obvanex.appcloud.download.ImageLoadListener;

import java.io.File;

final class LyricLoadCallback
  implements ImageLoadListener {
  final LyricParser parser;
  final Song song;

  LyricLoadCallback(LyricParser s, Song song2) {
    parser = s;
    song = song2;
  }

  @Override
  public final void onLoaded(Object obj, Object obj1) {
    if (obj == null) return;
    // A finished download is parsed only if the parser still holds the same song, so late results
    // for other songs are dropped.
    if (song.equals(parser.song)) parser.load((File) obj);
  }
}
