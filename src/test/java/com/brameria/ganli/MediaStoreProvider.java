/*
 * Acts as the device media store inside Robolectric tests. It keeps picture paths in memory and
 * answers queries, file opens, inserts and the scan call from that one list.
 */
package com.brameria.ganli;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's media store for tests: image rows (_id, _data), newest first; "scan_file" (how
 * Android turns a camera's file:// output into a content URI) adds a row; files open through it.
 */
public class MediaStoreProvider extends ContentProvider {
	/**
	 * Index i - 1 holds the path for row id i, so ids start at 1 and follow insertion order.
	 */
	final List<String> paths = new ArrayList<String>();

	static MediaStoreProvider install() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** Puts a picture file on the device, as the media scanner would record it. */
	Uri add(File file) {
		paths.add(file.getAbsolutePath());
		// The id is the new list size, so the third file added gets id 3.
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// The method name is not checked; arg is taken as the scanned file's path.
		out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor c = new MatrixCursor(projection);
		// Ids are walked from highest to lowest, so three paths give rows 3, 2, 1 with the
		// last-added first. The uri, selection and sort order are ignored.
		for (int i = paths.size(); i >= 1; i--) {
			Object[] row = new Object[projection.length];
			for (int k = 0; k < row.length; k++) {
				// Each requested column gets the path if it is the DATA column, and the row id
				// otherwise.
				row[k] = MediaStore.Images.Media.DATA.equals(projection[k]) ? paths.get(i - 1) : (Object) i;
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The URI's id maps back to list index id - 1, so id 1 opens the first file added.
		File f = new File(paths.get((int) ContentUris.parseId(uri) - 1));
		return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return add(new File(values.getAsString(MediaStore.Images.Media.DATA)));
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
