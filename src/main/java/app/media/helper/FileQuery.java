/*
 * Queries the external audio collection through the content resolver, newest added first, and maps
 * each cursor row to a MediaUriInfo; a null cursor gives an empty list, never null.
 */
package app.media.helper;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

import app.media.MediaUriInfo;

/**
 * Audio files of the device library, optionally only those of one album key; each entry carries
 * the MediaStore id first (MediaItemConverter.toFileItems reads it as the record's id).
 */
public final class FileQuery {

    public static ArrayList<MediaUriInfo> queryFiles(Context context, String albumKey) {
        ArrayList<MediaUriInfo> items = new ArrayList<>();
        Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        // An empty key means every audio file.
        String selection = TextUtils.isEmpty(albumKey) ? null : MediaStore.Audio.Media.ALBUM_KEY + "=?";
        // Selection and argument are both set or both null, so the placeholder always has exactly
        // one value bound to it.
        String[] args = TextUtils.isEmpty(albumKey) ? null : new String[]{albumKey};
        // Try-with-resources closes the cursor on every path, including the early return below.
        try (Cursor cursor = context.getContentResolver().query(collection, projection, selection, args,
                MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return items;
            }
            while (cursor.moveToNext()) {
                // Indexes follow the projection order: 0 id, 1 path, 2 display name, 3 MIME type,
                // 4 album, 5 duration, 6 size; only a null display name is replaced, by the empty
                // string.
                long id = cursor.getLong(0);
                String name = cursor.getString(2);
                items.add(new MediaUriInfo(id, ContentUris.withAppendedId(collection, id), cursor.getString(1),
                        name != null ? name : "", cursor.getString(3), cursor.getString(4), cursor.getLong(5), cursor.getLong(6)));
            }
        }
        return items;
    }
}
