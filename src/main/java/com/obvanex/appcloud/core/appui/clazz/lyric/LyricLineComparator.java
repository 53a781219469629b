/*
 * Orders lyric lines by ascending start time for the parser's sort; the stored parser reference
 * plays no part in the comparison.
 */
package com.obvanex.appcloud.core.appui.clazz.lyric;

import java.util.Comparator;

final class LyricLineComparator
  implements Comparator {
  final LyricParser parser;

  LyricLineComparator(LyricParser parser) {
    this.parser = parser;
  }

  @Override
  public final int compare(Object e1, Object e2) {
    LyricLine l1 = (LyricLine) e1;
    LyricLine l2 = (LyricLine) e2;
    return (int) (l1.getStartTime() - l2.getStartTime());
  }
}
