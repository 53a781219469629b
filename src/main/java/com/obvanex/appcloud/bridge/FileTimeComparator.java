/*
 * Orders files by last-modified time, newest first.
 */
package com.obvanex.appcloud.bridge;

import java.io.File;
import java.util.Comparator;

/**
 * File lastModified comparator, newest first
 */
final class FileTimeComparator implements Comparator {
    final BitmapCache cache;

    FileTimeComparator(BitmapCache cache) {
        this.cache = cache;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        File file1 = (File) obj1;
        File file2 = (File) obj2;
        long time1 = file1.lastModified();
        long time2 = file2.lastModified();
        // Returns -1 when file1 is newer, so times 200 and 100 give -1 and equal times give 0; a
        // missing file reads as time 0 and sorts last.
        return time2 < time1 ? -1 : (time2 == time1 ? 0 : 1);
    }
}
