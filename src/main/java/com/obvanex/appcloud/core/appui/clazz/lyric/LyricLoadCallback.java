/*
 * Receives a downloaded lyric file and passes it to the parser, but only while the parser is still
 * on the song this callback was created for.
 */
package com.obvanex.appcloud.core.appui.clazz.lyric;

import com.obvanex.appcloud.download.LoadListener;

import java.io.File;

final class LyricLoadCallback
  implements LoadListener {
  final LyricParser parser;
  final Song song;

  LyricLoadCallback(LyricParser parser, Song song) {
    this.parser = parser;
    this.song = song;
  }

  @Override
  public final void onLoaded(Object result, Object tag) {
    if (result == null) return;
    if (song.equals(parser.song)) parser.load((File) result);
  }
}
