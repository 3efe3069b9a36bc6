/*
 * Runnable that stores a callback and a boolean and, when run, passes that boolean to
 * onBookmarkChecked; the callback must be non-null because run dereferences it.
 */
package app.bookmark;

import app.download.callback.BookmarkUpdateCallback;

/**
 * Delivers the update result to the callback.
 */
public final class CallbackResultTask implements Runnable {

    public final BookmarkUpdateCallback callback;
    public final boolean success;

    public CallbackResultTask(BookmarkUpdateCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public final void run() {
        boolean result = success;
        callback.onBookmarkChecked(result);
    }
}
