/*
 * Exposes a download task cursor as a list of playable local videos, mapping each position to a
 * file Uri, a title and a thumbnail URL. Each read seeks the shared cursor to the requested
 * position before reading a column, so reads cannot be interleaved across positions without
 * reseeking. Most reads return null or zero once the underlying cursor is closed, and the cursor
 * field must be assigned before any call.
 */
package app.download.list;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;

import com.welvelix.common.AppContext;
import app.download.db.TaskCursor;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import app.util2.FileUtils;
import media.MediaLibraryUtils;

/**
 * Presents a TaskCursor as a VideoPlayAdapter. Every read moves the shared cursor to the requested
 * position first.
 */
public final class MediaCursor implements VideoPlayAdapter {
    public TaskCursor cursor;

    @Nullable
    @Override
    public final String getThumbnailUrl(int position) {
        // Closed cursor yields no thumbnail rather than an exception.
        if (isClosed()) return null;
        cursor.seekTo(position);
        final String url = cursor.cursor.getString(cursor.thumbnailUrlIndex);
        return url;
    }

    @Override
    public final String getVideoKey(int position) {
        final Uri uri = getUri(position);
        return uri == null ? null : uri.toString();
    }

    @Override
    public final Uri getUri(int position) {
        if (!isClosed()) {
            cursor.seekTo(position);
            // Resolving a position's Uri also clears that task's notification, whose id is 2000
            // plus the task id; a task with id 5 clears notification 2005.
            MediaLibraryUtils.cancelNotification((int) (2000L + cursor.getId()), AppContext.instance);
            final String path = cursor.getLocalPath();
            if (!TextUtils.isEmpty(path)) {
                // Tasks with no local path yield a null Uri, which getVideoKey turns into a null
                // key.
                return Uri.fromFile(new File(path));
            }
        }

        return null;
    }

    @Override
    public final void close() {
        if (!isClosed()) {
            cursor.close();
        }
    }

    @Override
    public final int getCount() {
        if (isClosed()) return 0;
        return cursor.getCount();
    }

    @Override
    public final boolean isClosed() {
        // Only a present and closed inner cursor counts as closed; a null inner cursor reports
        // open.
        return cursor.cursor != null && cursor.cursor.isClosed();
    }

    @Override
    public final long getId(int position) {
        cursor.seekTo(position);
        return cursor.getId();
    }

    @Override
    public final boolean isAudio(int index) {
        return false;
    }

    @Override
    public final String getName(int position) {
        if (isClosed()) return null;
        cursor.seekTo(position);
        final String title = cursor.cursor.getString(cursor.nameIndex);
        // The stored name is passed through FileUtils.removeExtension before being shown as the
        // title.
        return FileUtils.removeExtension(title);
    }

    @Nullable
    @Override
    public final Bundle getExtraBundle(int index) {
        return null;
    }

    @Override
    public final String getHeaderJson(int position) {
        return null;
    }
}
