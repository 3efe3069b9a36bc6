package app.bookmark;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.download.callback.BookmarkUpdateCallback;

/**
 * Keeps bookmark records in sync with video path changes.
 */
public final class BookmarkController {

    /**
     * Shared logger, also written by BookmarkPathUpdateTask on the pool thread.
     */
    public static final Logger2 LOG = new Logger2("BookmarkController");

    /**
     * Update bookmark video path in database.
     * Posts a background Runnable task to update the path.
     *
     * @param oldPath old video file path
     * @param newPath new video file path
     * @param callback optional callback for result
     */
    public static void updateVideoPath(
            @NonNull String oldPath,
            @NonNull String newPath,
            @Nullable BookmarkUpdateCallback callback) {

        // The task captures the arguments, and the update runs on normalPool, so this returns at
        // once.
        Runnable task = new BookmarkPathUpdateTask(oldPath, newPath, callback);

        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    /**
     * Callback interface for bookmark operations.
     */
    public interface BookmarkCallback {
    }
}
