/*
 * Writes a new title and URL onto one bookmark row, matched by _id, then posts
 * ViewVisibilityTask(presenter, 3) to refresh the view. initDefaultBookmarks runs before the
 * write. The update is issued on the writable database where run() is called.
 */
package app.presenter.tasks;

import android.content.ContentValues;

import com.selsarel.main.ui.presenter.BookmarksPresenter;

import com.welvelix.common.AppContext;
import app.downloader.db.DownloadDbCounter;
import app.media.helper.BookmarkRepository;
import app.tasks2.ViewVisibilityTask;

public final class BookmarkEditTask implements Runnable {
    public final BookmarksPresenter presenter;
    public final BookmarkRepository repository;
    public final long bookmarkId;
    public final String title;
    public final String url;

    public BookmarkEditTask(BookmarksPresenter presenter, BookmarkRepository repository, long bookmarkId, String title, String url) {
        this.presenter = presenter;
        this.repository = repository;
        this.bookmarkId = bookmarkId;
        this.title = title;
        this.url = url;
    }

    @Override
    public final void run() {
        BookmarkRepository repository = this.repository;
        // Called before the database is touched, the same way BookmarkLoadTask does before its
        // query.
        repository.initDefaultBookmarks();
        DownloadDbCounter database = repository.bookmarkDatabase;
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        // If no row has this _id, the update changes nothing and raises no error. The view is
        // still notified below.
        database.database.getWritableDatabase().update("bookmark", values, "_id=?", new String[]{String.valueOf(bookmarkId)});
        // Posted unconditionally, so a failed match still reaches the view.
        AppContext.post(new ViewVisibilityTask(presenter, 3));
    }
}
