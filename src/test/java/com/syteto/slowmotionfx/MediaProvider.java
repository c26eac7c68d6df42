/*
 * Answers every query with a cursor holding one row per rows entry, path then display name,
 * ignoring the URI, projection, selection, arguments and sort; inserts, updates and deletes change
 * nothing.
 */
package com.syteto.slowmotionfx;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The Android host's media store, for authority "media": each row is a video's path and name. */
public class MediaProvider extends ContentProvider {

	/**
	 * Static, so a test sets it before launching the activity that queries.
	 */
	static String[][] rows = {};

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor cursor = new MatrixCursor(
				new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME });
		for (String[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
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
