/*
 * Maps a uri to a local file path. Document uris are handled by provider authority (external
 * storage, downloads or media), plain content uris are looked up directly, and file uris give
 * their own path. Each lookup goes through queryDataColumn, which reads the _data column of the
 * first matching row. scan passes paths to the media scanner and reports to the given listener.
 */
package com.welvelix.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Media store helpers: scanning new files into the media store, and the local path behind a
 * content, document or file uri.
 */
public class MediaStoreUtils {

    /**
     * The application context is passed on, so the scan does not hold the caller's context; null
     * mime types let the scanner go by each path's extension.
     */
    public static void scan(Context context, MediaScannerConnection.OnScanCompletedListener listener, String[] paths) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, listener);
    }

    /**
     * Returns null when no local path is known for the uri. A malformed document id throws
     * IllegalArgumentException, which callers catch.
     */
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form type:rest; for example "primary:DCIM/a.jpg" gives parts
            // ["primary", "DCIM/a.jpg"].
            String[] parts = documentId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                if (parts.length < 2) {
                    throw new IllegalArgumentException("Bad document id: " + documentId);
                }
                if ("primary".equalsIgnoreCase(parts[0])) {
                    // The primary volume maps under the external storage root, giving root +
                    // "/DCIM/a.jpg"; any other volume id is placed under /storage/, as in
                    // /storage/1234-5678/Music/x.mp3.
                    return Environment.getExternalStorageDirectory() + "/" + parts[1];
                }
                return "/storage/" + parts[0] + "/" + parts[1];
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // An id such as "raw:/sdcard/Download/a.pdf" already holds the path, and
                // substring(4) strips the four-character prefix.
                if (documentId.startsWith("raw:")) {
                    return documentId.substring(4);
                }
                long id;
                try {
                    id = Long.parseLong(documentId);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Bad document id: " + documentId, e);
                }
                return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id), null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                if (parts.length < 2) {
                    throw new IllegalArgumentException("Bad document id: " + documentId);
                }
                Uri contentUri;
                // An id such as "image:17" selects the images table and its row with _id 17.
                if ("image".equals(parts[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(parts[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(parts[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{parts[1]});
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * try-with-resources closes the cursor. A null cursor or an empty result yields null, and
     * getColumnIndexOrThrow throws if the provider has no _data column.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }
}
