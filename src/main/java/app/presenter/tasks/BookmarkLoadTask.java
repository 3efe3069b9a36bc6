/*
 * Loads one bookmark by id and posts it to the presenter's view to be renamed.
 * initDefaultBookmarks runs before the query. A non-positive id skips the query. The row is turned
 * into a BookmarkInfo by BookmarkDao.fromCursor and handed to showRenameBookmark through
 * AppContext.post.
 */
package app.presenter.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.AppContext;
import app.database.BookmarkDao;
import app.downloader.db.DownloadDbCounter;
import app.media.helper.BookmarkRepository;
import app.view.callback.BookmarksView;
import com.selsarel.main.model.BookmarkInfo;
import com.selsarel.main.ui.presenter.BookmarksPresenter;

public final class BookmarkLoadTask implements Runnable {
    public final BookmarksPresenter presenter;
    public final BookmarkRepository repository;
    public final long bookmarkId;

    public BookmarkLoadTask(BookmarksPresenter presenter, BookmarkRepository repository, long bookmarkId) {
        this.presenter = presenter;
        this.repository = repository;
        this.bookmarkId = bookmarkId;
    }

    @Override
    public final void run() {
        BookmarkRepository repository = this.repository;
        repository.initDefaultBookmarks();
        DownloadDbCounter bookmarkDatabase = repository.bookmarkDatabase;
        long bookmarkId = this.bookmarkId;
        BookmarkInfo entry = null;
        // Ids of 0 or below skip the query entirely, leaving `entry` null so that nothing is
        // shown.
        if (bookmarkId > 0L) {
            SQLiteDatabase readableDatabase = bookmarkDatabase.database.getReadableDatabase();
            Cursor cursor = null;
            try {
                // Only the first matching row is used. With _id as the selection, at most one row
                // is expected.
                cursor = readableDatabase.query("bookmark", BookmarkDao.getBookmarkColumns(), "_id=?",
                        new String[]{String.valueOf(bookmarkId)}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    entry = BookmarkDao.fromCursor(cursor);
                }
            } finally {
                // The finally block closes the cursor even if fromCursor throws; the null check
                // covers a query that failed before assignment.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // `entry` is reassigned above, so it is not effectively final. The lambda needs this
        // single-assignment copy to capture it.
        BookmarkInfo bookmark = entry;
        // The loaded bookmark goes to the view to be renamed; a missing one or a detached view
        // shows nothing.
        AppContext.post(() -> {
            BookmarksView view = presenter.view;
            if (view != null && bookmark != null) {
                view.showRenameBookmark(bookmark);
            }
        });
    }
}
