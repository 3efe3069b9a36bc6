package com.selsarel.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.main.model.MediaFile;
import com.welvelix.common.ThLog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lookups of local videos in the system media store, and the path hash that stands in for a
 * media store id when a file is not indexed there.
 */
public class MediaStoreHelper {
    private static final ThLog gDebug = ThLog.createCommonLogger("MediaStoreHelper");

    /**
     * The first four bytes of the MD5 digest of the text, read big-endian as an int; 0 if MD5 is
     * unavailable.
     */
    public static long calculateMD5(@NonNull String input) {
        int res = 0;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes(StandardCharsets.UTF_8));
            res = ByteBuffer.wrap(digest, 0, 4).getInt();
        } catch (NoSuchAlgorithmException e) {
            gDebug.e(e);
        }
        return res;
    }

    /**
     * The media store row of the video at this path, or null when the media store does not know
     * it. The duration is the media store's, in milliseconds.
     */
    @Nullable
    public static MediaFile.MediaVideo getVideoInfo(Context context, String path) {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.Media.DATA + " = ?", new String[]{path}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            MediaFile.MediaVideo video = new MediaFile.MediaVideo();
            video.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            video.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.id);
            video.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            video.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
            video.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            video.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
            // DATE_ADDED is in seconds.
            video.addedTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)) * 1000L;
            video.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            return video;
        } catch (Exception e) {
            gDebug.e(e);
            return null;
        }
    }

    /**
     * The media store bucket id of the folder at this path, as text, or null when the media store
     * lists no video directly in it.
     */
    @Nullable
    public static String getBucketIdByPath(Context context, String dirPath) {
        String[] projection = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.Media.DATA + " LIKE ?", new String[]{dirPath + "/%"}, null)) {
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                // LIKE also matches files in subfolders; only a file directly in the folder counts.
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                if (data != null && dirPath.equals(new File(data).getParent())) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
                }
            }
            return null;
        } catch (Exception e) {
            gDebug.e(e);
            return null;
        }
    }

    /**
     * A frame of the video at this path (a sync frame near the start), or null when it cannot be
     * read.
     */
    @Nullable
    public static Bitmap createVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(-1);
        } catch (RuntimeException e) {
            gDebug.e(e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                gDebug.e(e);
            }
        }
    }

    /**
     * Deletes the video file at this path and its row in the media store. True when the row or the
     * file was removed; false when neither was (including when the system refuses the delete).
     */
    public static boolean delete(Context context, String path) {
        int rows = 0;
        try {
            rows = context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + "=?", new String[]{path});
        } catch (SecurityException e) {
            gDebug.e(e);
        }
        File file = new File(path);
        boolean fileDeleted = file.exists() && file.delete();
        return rows > 0 || fileDeleted;
    }
}
