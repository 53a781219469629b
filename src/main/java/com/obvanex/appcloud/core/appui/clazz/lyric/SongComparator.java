/*
 * Comparator form of Song.compareArtist, ordering songs by case-sensitive artist name; it backs
 * Song.COMPARATOR.
 */
package com.obvanex.appcloud.core.appui.clazz.lyric;

import java.util.Comparator;

final class SongComparator
  implements Comparator {

  SongComparator() {
    super();
  }

  @Override
  public final int compare(Object obj, Object obj1) {
    return ((Song) obj).compareArtist((Song) obj1);
  }
}
