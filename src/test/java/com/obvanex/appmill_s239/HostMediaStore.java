/*
 * Serves MediaStore.AUTHORITY in place of the device's provider, using a list of files whose
 * indexes are the item ids. call() treats its path as a file to scan and returns the new item's
 * Uri under EXTRA_STREAM. insert() creates a cache file and lets the returned Uri be opened for
 * writing to it. Queries, deletes and updates do nothing.
 */
package com.obvanex.appmill_s239;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's media store, as far as the app's picture jobs use it (Robolectric has none): a file it is asked
 * to scan becomes an item, and an inserted picture is written to a file of its own.
 */
public class HostMediaStore extends ContentProvider {
	/** The file behind each item; the item's id is its index. */
	public final List<File> files = new ArrayList<File>();

	/**
	 * Returns the registered instance, so a test can read back the files behind the Uris the app
	 * received.
	 */
	public static HostMediaStore install() {
		return Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
	}

	public File file(Uri item) {
		// The id at the end of the Uri is an index into files. An id that was never handed out
		// throws IndexOutOfBoundsException.
		return files.get((int) ContentUris.parseId(item));
	}

	@Override
	public Bundle call(String method, String path, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, add(new File(path)));
		return out;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The file is named by the index it will get, for example media0 for the first item, so
		// names never clash within one store.
		final File file = new File(getContext().getCacheDir(), "media" + files.size());
		Uri item = add(file);
		// Robolectric's ContentResolver opens output streams for this Uri through the supplier.
		// Each open creates or truncates the file.
		shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
			try {
				return new FileOutputStream(file);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		return item;
	}

	private Uri add(File file) {
		files.add(file);
		// Ids start at 0 and follow insertion order.
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// No query is answered: every query returns null.
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
