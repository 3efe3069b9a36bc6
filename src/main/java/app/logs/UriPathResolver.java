/*
 * Looks up the file path a content Uri points to by querying its _data column through the app's
 * content resolver, and returns the first row's value or null.
 */
package app.logs;

import android.database.Cursor;
import android.net.Uri;

import com.welvelix.common.ThinkApplication;

public final class UriPathResolver {
    public static String getFilePathFromUri(ThinkApplication context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        if (uri != null) {
            String[] projection = {"_data"};
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                // On an empty result moveToFirst fails and null is returned, and the finally block
                // closes the cursor on both the return and the exception paths.
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow("_data");
                    return cursor.getString(columnIndex);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
