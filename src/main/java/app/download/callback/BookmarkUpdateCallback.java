/*
 * Logs the result of a bookmark check for one URL. The constructor captures the remote URL and the
 * local path, and onBookmarkChecked reports whether a bookmark existed to be repointed.
 */
package app.download.callback;

import app.logging.Logger2;

public final class BookmarkUpdateCallback {
    private static final Logger2 log = Logger2.getLogger(BookmarkUpdateCallback.class);
    public final String url;
    public final String localPath;

    public BookmarkUpdateCallback(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    /**
     * Only logs: isExist picks between the updated message and the skipped message, and no state
     * is changed here.
     */
    public final void onBookmarkChecked(boolean isExist) {
        if (isExist) {
            log.info("Updated bookmark video path from URL: " + url + " to local path: " + localPath);
        } else {
            log.info("No bookmarks found for URL: " + url + ", skipping update");
        }
    }
}
