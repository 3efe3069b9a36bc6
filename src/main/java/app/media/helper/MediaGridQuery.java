/*
 * Chooses the video or image collection and a matching projection from the media type, optionally
 * filters by bucket id, and converts rows in DATE_ADDED descending order; a null cursor yields an
 * empty list rather than null.
 */
package app.media.helper;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import app.media.MediaType;
import app.media.MediaUriInfo;

/**
 * Reads the videos or photos of the device (or of one bucket) for the cast picker grid, newest
 * first. Each row becomes a MediaUriInfo: time added, content uri, path as label, display name as
 * subtitle, MIME type as extra, bucket name as details, duration and size.
 */
public final class MediaGridQuery {

    public static ArrayList<MediaUriInfo> loadGridItems(Context context, MediaType mediaType, long bucketId, String bucketName) {
        ArrayList<MediaUriInfo> items = new ArrayList<>();
        // Every media type other than VIDEO is read from the image collection.
        boolean video = mediaType == MediaType.VIDEO;
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The video projection appends DURATION as index 7; the image one stops at SIZE (index 6),
        // so index 7 is read only when video is true.
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE};
        // -1 means every bucket.
        String selection = bucketId != -1L ? MediaStore.MediaColumns.BUCKET_ID + "=?" : null;
        // For bucket 42 the query binds args {"42"} to the BUCKET_ID placeholder, keeping the id
        // out of the selection text.
        String[] args = bucketId != -1L ? new String[]{String.valueOf(bucketId)} : null;
        try (Cursor cursor = context.getContentResolver().query(collection, projection, selection, args,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return items;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // A row without a bucket name falls back to the caller's bucketName.
                String bucket = cursor.getString(5);
                // DATE_ADDED is stored in seconds, so it is scaled to milliseconds (1,000 becomes
                // 1,000,000); a null display name becomes the empty string and images get duration
                // 0.
                items.add(new MediaUriInfo(
                        cursor.getLong(1) * 1000L,
                        ContentUris.withAppendedId(collection, id),
                        cursor.getString(2),
                        cursor.getString(3) != null ? cursor.getString(3) : "",
                        cursor.getString(4),
                        bucket != null ? bucket : bucketName,
                        video ? cursor.getLong(7) : 0L,
                        cursor.getLong(6)));
            }
        }
        return items;
    }
}
