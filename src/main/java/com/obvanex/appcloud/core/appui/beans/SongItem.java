/*
 * Contract for a downloadable song: DownloadTask reads getAlbum as the source address and
 * getFilePath as the target, and tracks progress through fileSize, expectedSize and status.
 */
package com.obvanex.appcloud.core.appui.beans;

import android.content.Context;

import java.io.Serializable;

/**
 * 可下载的歌曲条目；status 0 下载完成，1 未完成，2 下载中，3 下载失败
 */
public interface SongItem extends Serializable {
	String buildFileName();

	void deleteFile(Context context);

	String getAlbum();

	String getExtension();

	void setExtension(String extension);

	String getFilePath(Context context);

	long getFileSize();

	void setFileSize(long size);

	long getExpectedSize();

	void setExpectedSize(long size);

	int getStatus();

	void setStatus(int status);
}
