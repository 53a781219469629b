/*
 * Holds one track's metadata, stream details, download state and lyric offset, which is kept in
 * position. The local file path combines the download music subdirectory, a name built from
 * artist, title and id with unsafe characters replaced, and the extension. isDownloaded and
 * refreshFileState compare that file's length with expectedSize. The lyric parser uses
 * getDownloadUrl, getTitle and setPosition.
 */
package com.obvanex.appcloud.core.appui.clazz.lyric;

import android.content.Context;

import com.obvanex.appcloud.bridge.StoragePaths;
import com.obvanex.appcloud.core.appui.beans.SongItem;

import java.io.File;
import java.util.Comparator;

/**
 * equals and hashCode ignore case on title, artist and id. compareTo and COMPARATOR use artist
 * alone, case-sensitive.
 */
public final class Song
  implements SongItem, Comparable {

  // The value the class had before hashCode was added, so saved play and download lists still load.
  private static final long serialVersionUID = 1844909677796363320L;

  /**
   * Shared comparator that orders songs by artist, the same way compareTo does.
   */
  public static Comparator COMPARATOR = new SongComparator();
  public String title;
  public String album;
  public String artist;
  public String songId;
  public String source;
  public String cover;
  private long fileSize;
  private long expectedSize;
  /**
   * 1 is the starting state and means not complete; refreshFileState sets 0 for a complete file.
   */
  public int status = 1;
  private String extension = ".mp3";
  public String downloadUrl;
  public String host;
  public String streamHost;
  public String streamPath;
  public String fileId;
  public String format;
  public String hash;
  public int position;

  public Song(String id, String title, String album, String artist, String from, String cover, String downloadUrl, String host, String streamHost,
              String streamPath, String fileid, String format, String hash) {
    // A null id, title or artist becomes an empty string, because equals and hashCode call methods
    // on them; other fields may stay null.
    if (id == null) id = "";
    songId = id;
    if (title == null) title = "";
    this.title = title;
    this.album = album;
    if (artist == null) artist = "";
    this.artist = artist;
    source = from;
    this.cover = cover;
    position = 0;
    this.downloadUrl = downloadUrl;
    this.host = host;
    this.streamHost = streamHost;
    this.streamPath = streamPath;
    fileId = fileid;
    this.format = format;
    this.hash = hash;
    fileSize = 0;
    expectedSize = 0;
    status = 1;
    extension = ".mp3";
  }

  @Override
  public final String buildFileName() {
    // Each listed character becomes a hyphen, so artist "A/B", title "Hi?" and id "7" give
    // "A-B-Hi--7".
    String temp = artist + "-" + title + "-" + songId;
    char ac[] = {
      '?', ' ', '/', '\\', ':', '*', '\'', '<', '>', '|',
      '"', ' ', ' '
    };
    for (int i = 0; i < ac.length; i++) {
      temp = temp.replace(ac[i], '-');
    }
    return temp;
  }

  @Override
  public final void deleteFile(Context context) {
    String path = getFilePath(context);
    if (path != null) {
      File file = new File(path);
      file.delete();
    }
  }

  @Override
  public final boolean equals(Object obj) {
    Song other = (Song) obj;
    return title.equalsIgnoreCase(other.title) && artist.equalsIgnoreCase(other.artist) && songId.equalsIgnoreCase(other.songId);
  }

  @Override
  public final int hashCode() {
    // Folds case per character as equalsIgnoreCase does, so songs that equals matches share a hash.
    String key = title + "/" + artist + "/" + songId;
    int hash = 0;
    for (int i = 0; i < key.length(); i += Character.charCount(key.codePointAt(i))) {
      hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(key.codePointAt(i)));
    }
    return hash;
  }

  @Override
  public final String getAlbum() {
    return album;
  }

  public final String getArtist() {
    return artist;
  }

  public final String getCover() {
    return cover;
  }

  public final String getDownloadUrl() {
    return downloadUrl;
  }

  @Override
  public final String getExtension() {
    return extension;
  }

  @Override
  public final String getFilePath(Context context) {
    // A null extension means there is no local path; deleteFile, isDownloaded and refreshFileState
    // then skip file work.
    if (extension == null) return null;
    else return (new StringBuilder()).append(StoragePaths.getSubDir(context, (new StringBuilder()).append(StoragePaths.DOWNLOAD_DIR).append(File.separator).append(StoragePaths.MUSIC_DIR)
      .toString())).append(File.separator).append(buildFileName()).append(extension).toString();
  }

  @Override
  public final long getFileSize() {
    return fileSize;
  }

  @Override
  public final long getExpectedSize() {
    return expectedSize;
  }

  public final int getPosition() {
    return position;
  }

  public final String getRawStreamUrl() {
    // Unlike getStreamUrl, this joins the parts without checking them, so a null part appears as
    // the text "null".
    return (new StringBuilder()).append(streamHost).append("/").append(fileId).append("?").append(streamPath).toString();
  }

  public final String getSongId() {
    return songId;
  }

  public final String getStreamUrl() {
    // Returns null unless the host, file id and path are all non-empty; otherwise builds
    // host/fileId?path.
    if (streamHost == null || streamHost.length() <= 0 || fileId == null || fileId.length() <= 0 || streamPath == null || streamPath.length() <= 0) {
      return null;
    } else {
      return (new StringBuilder()).append(streamHost).append("/").append(fileId).append("?").append(streamPath).toString();
    }
  }

  public final String getTitle() {
    return title;
  }

  @Override
  public final void setStatus(int i) {
    status = i;
  }

  @Override
  public final int getStatus() {
    return status;
  }

  /**
   * True only when the file exists, expectedSize is positive and the file length equals it;
   * File.length returns 0 for a missing file.
   */
  public final boolean isDownloaded(Context context) {
    if (getFilePath(context) == null) return false;
    File f = new File(getFilePath(context));
    boolean result = f.exists();
    if (f.length() != expectedSize) result = false;
    if (expectedSize <= 0) result = false;
    return result;
  }

  /**
   * Status 0 marks a complete file and 1 a missing, unsized or partial one; a missing file or zero
   * expected size also clears both sizes.
   */
  public final void refreshFileState(Context context) {
    String path = getFilePath(context);
    if (path == null) {
      expectedSize = 0;
      fileSize = 0;
      status = 1;
      return;
    }
    File f = new File(path);
    if (!f.exists() || expectedSize == 0) {
      expectedSize = 0;
      fileSize = 0;
      status = 1;
      return;
    }
    fileSize = f.length();
    if (f.length() == expectedSize) status = 0;
    else status = 1;
  }

  /**
   * Uses plain String.compareTo, so "Zed" sorts before "abba" because uppercase code points are
   * lower.
   */
  public final int compareArtist(Song other) {
    return artist.compareTo(other.artist);
  }

  @Override
  public final int compareTo(Object obj) {
    return compareArtist((Song) obj);
  }

  @Override
  public final void setExpectedSize(long size) {
    expectedSize = size;
  }

  @Override
  public final void setFileSize(long size) {
    fileSize = size;
  }

  @Override
  public final void setExtension(String extension) {
    this.extension = extension;
  }

  /**
   * Stores the lyric offset the parser reads from an offset tag; load(Song) copies it back into
   * the parser.
   */
  public final void setPosition(int offset) {
    position = offset;
  }
}
