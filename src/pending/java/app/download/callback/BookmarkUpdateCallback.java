package app.download.callback;

import com.selsarel.main.business.BookmarkController;

/**
 * Callback that only logs whether a bookmark exists for the url.
 */
public final class BookmarkUpdateCallback implements BookmarkController.UpdateCallback {
    public final String url;
    public final String localPath;

    public BookmarkUpdateCallback(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    @Override
    public final void onBookmarkChecked(boolean isExist) {
        // isExist chooses which log message is written; this class does not change any bookmark.
        if (isExist) {
            DownloaderCallbackImpl.log.info("Updated bookmark video path from URL: " + url + " to local path: " + localPath);
        } else {
            DownloaderCallbackImpl.log.info("No bookmarks found for URL: " + url + ", skipping update");
        }
    }
}
