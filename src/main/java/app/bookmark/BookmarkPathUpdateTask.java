/*
 * Background job that rewrites a video path in the bookmark store and reports whether anything
 * changed. run asks a BookmarkDao built on AppContext.context to replace oldPath with newPath and
 * logs the outcome. If a callback was given, it hands the result to a CallbackResultTask posted
 * through AppContext.post. Any exception is logged and reported as false.
 */
package app.bookmark;


import app.download.callback.BookmarkUpdateCallback;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.welvelix.thvideoplayer.db.BookmarkDao;

/**
 * Task to update bookmark video path in database.
 */
public final class BookmarkPathUpdateTask implements Runnable {

    public final String oldPath;
    public final String newPath;
    public final BookmarkUpdateCallback callback;

    public BookmarkPathUpdateTask(String oldPath, String newPath,
                                  BookmarkUpdateCallback callback) {
        this.oldPath = oldPath;
        this.newPath = newPath;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String oldPath = this.oldPath;
        String newPath = this.newPath;
        BookmarkUpdateCallback callback = this.callback;
        Logger2 log = BookmarkController.LOG;
        try {
            int count = new BookmarkDao(AppContext.context).updateVideoPath(oldPath, newPath);
            // updated is true only for a positive count: a DAO result of 3 gives true, 0 gives
            // false and takes the debug branch.
            boolean updated = count > 0;
            if (updated) {
                log.info("Updated bookmark video path from: " + oldPath + " to: " + newPath + ", count: " + count);
            } else {
                log.debug("No bookmarks found for video path: " + oldPath);
            }
            // A null callback skips reporting; the update itself still runs.
            if (callback != null) {
                AppContext.post(new CallbackResultTask(callback, updated));
            }
        } catch (Exception e) {
            log.error("Failed to update bookmark video path from: " + oldPath + " to: " + newPath, e);
            if (callback != null) {
                // On failure the callback gets a false result.
                AppContext.post(new CallbackResultTask(callback, false));
            }
        }
    }
}
