package com.chat.robot;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File paths for the Uris that the image picker hands back.
 */
public class FileUtils {

    /**
     * The path of a file: Uri, or for a content: Uri the path its provider gives in the MediaStore
     * data column; null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        // A file: Uri holds its path directly, so no provider is asked.
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            // The resolver gives null when no provider answers the Uri.
            if (cursor != null) {
                try {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // A missing DATA column gives index -1 and an empty cursor has no first row;
                    // both fall through to null.
                    if (column >= 0 && cursor.moveToFirst())
                        return cursor.getString(column);
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
