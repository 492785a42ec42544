/*
 * Turns a uri into a file path. File uris give their path directly; any other uri is queried
 * through the content resolver for the media DATA column.
 */
package com.dorvafen.android.bitoutiao.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {
    /**
     * File path behind a file or media content uri, or null.
     */
    public static String uri2Path(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // The query result may be null, and getColumnIndexOrThrow below throws
        // IllegalArgumentException if the provider returns no DATA column.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null, and the finally block closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }
}
