package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

import app.logging.Logger2;

/**
 * Keeps the system media index in step with files the app renames or deletes, and maps media
 * URIs back to file paths.
 */
public final class VideoUriUtils {
    public static final Logger2 LOG = Logger2.forClass(VideoUriUtils.class);

    /**
     * Outcome of one scan request: how many paths were given and how many the index now holds.
     */
    public static final class RenameResult {
        public final int total;
        public final int count;

        public RenameResult(int total, int count) {
            this.total = total;
            this.count = count;
        }
    }

    /**
     * Told once, after the media scanner has handled every path of a request.
     */
    public interface RenameListener {
        void onItemDeleted(RenameResult result);
    }

    /**
     * Asks the media scanner to re-read each path: an existing file is (re)indexed, a missing one
     * is dropped from the index. The listener hears once, when all paths are done.
     */
    public static void notifyMediaScanner(Context context, @Nullable RenameListener listener, String... paths) {
        if (paths == null || paths.length == 0) {
            if (listener != null) {
                listener.onItemDeleted(new RenameResult(0, 0));
            }
            return;
        }
        final int total = paths.length;
        final AtomicInteger remaining = new AtomicInteger(total);
        final AtomicInteger indexed = new AtomicInteger(0);
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, (path, uri) -> {
            LOG.debug("onScanCompleted, path: " + path + ", uri: " + uri);
            if (uri != null) {
                indexed.incrementAndGet();
            }
            if (remaining.decrementAndGet() == 0 && listener != null) {
                listener.onItemDeleted(new RenameResult(total, indexed.get()));
            }
        });
    }

    public static void scanPaths(Context context, @Nullable RenameListener listener, String[] paths) {
        notifyMediaScanner(context, listener, paths);
    }

    /**
     * The file has already been moved on disk; both paths are scanned so the index drops the old
     * entry and adds the new one.
     */
    public static void renameVideo(Context context, @Nullable RenameListener listener, String oldPath, String newPath) {
        LOG.debug("renameVideo, " + oldPath + " -> " + newPath);
        notifyMediaScanner(context, listener, oldPath, newPath);
    }

    /**
     * A file: URI gives its path; a content: URI gives the file path the media index stores for
     * it. Null when there is none.
     */
    @Nullable
    public static String getPathFromUri(Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } catch (Exception e) {
            LOG.error("getPathFromUri failed for " + uri, e);
        }
        return null;
    }

    @Nullable
    public static String getFilePath(Context context, @Nullable Uri uri) {
        return getPathFromUri(context, uri);
    }
}
