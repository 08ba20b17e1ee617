/*
 * Turns a picked Uri into a file path. A file: Uri gives its own path, and a content: Uri gives
 * the DATA column of the first row that its provider returns. Anything else gives null, as do a
 * null Uri, a null cursor and an empty result.
 */
package com.nordetix.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {
	/**
	 * The file behind a file: Uri, or a content: Uri's MediaStore DATA column; null when there is
	 * none.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					}
				} finally {
					// The finally block closes the cursor on every path, including the early
					// return of the found path.
					cursor.close();
				}
			}
		}
		return null;
	}
}
