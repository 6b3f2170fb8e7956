/*
 * Turns a file, content or document Uri into a path on the device's file system, or null when
 * there is none. getPath chooses a route by scheme and, for document Uris on KitKat and later, by
 * provider authority, splitting the document id into a type or volume and an id. getDataColumn
 * does every provider lookup by querying the _data column.
 */
package com.peltano.DALTARIA.common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由图片 Uri 得到文件绝对路径 (file Uris, MediaStore Uris and, from 4.4, document Uris of the
 * external storage, downloads and media providers). Null when no path can be found.
 */
public class GetImagePath {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids take the form "<type or volume>:<rest>", e.g. "image:42" or
            // "primary:DCIM/a.jpg".
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume maps to a path: "primary:DCIM/a.jpg" gives the
                    // external storage directory plus "/DCIM/a.jpg". Any other volume gives null.
                    return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.downloads.documents":
                    if (docId.startsWith("raw:")) {
                        // "raw:/storage/x.jpg" already holds the path, so dropping the
                        // four-character prefix leaves "/storage/x.jpg".
                        return docId.substring(4);
                    }
                    try {
                        // Any other downloads id must be a plain row number, which is appended to
                        // the public downloads Uri. A non-numeric id gives null.
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    Uri contentUri;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        return null;
                    }
                    // "image:42" queries the images table with _id = 42. An id with nothing after
                    // the colon gives null.
                    return split.length > 1
                            ? getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]})
                            : null;
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Reads the _data column of the first matching row; null when there is none.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // try-with-resources closes the cursor on every path. A null cursor or an empty one
        // (moveToFirst fails) gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (RuntimeException e) {
            LogHelper.e("getDataColumn: " + e.getMessage());
        }
        return null;
    }
}
