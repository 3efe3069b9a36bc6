/*
 * Runs bookmark edits and loads for a BookmarksView on the normal-priority pool. Each call uses
 * the BookmarkRepository singleton for the view's context, and every method does nothing while no
 * view is attached.
 */
package com.selsarel.main.ui.presenter;

import android.database.sqlite.SQLiteDatabase;

import app.tasks2.ViewVisibilityTask;
import com.welvelix.common.AppContext;

import java.util.ArrayList;

import app.view.callback.BookmarksContract;
import app.view.callback.BookmarksView;

import com.welvelix.common.ThreadPoolExecutors;

import app.media.helper.BookmarkRepository;

import app.presenter.tasks.BookmarkOrderUpdateTask;
import app.presenter.tasks.BookmarkLoadTask;
import app.presenter.tasks.BookmarkEditTask;


import app.mvp.base.BasePresenter;

public class BookmarksPresenter extends BasePresenter<BookmarksView> implements BookmarksContract {

    @Override
    public final void addBookmarks(ArrayList bookmarks) {
        BookmarksView view = this.view;
        if (view != null) {

            BookmarkRepository bookmarkRepository = BookmarkRepository.getInstance(view.getContext());
            // The raw list is handed on with the repository; this presenter does not look at its
            // contents.
            Runnable runnable = new BookmarkOrderUpdateTask(this,bookmarks, bookmarkRepository);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
        }
    }

    @Override
    public final void deleteBookmarks(ArrayList bookmarkList) {
        BookmarksView view = this.view;
        if (view != null) {
            BookmarkRepository bookmarkRepository = BookmarkRepository.getInstance(view.getContext());
            // The list holds the selected bookmark ids; the view reloads once they are gone.
            Runnable runnable = () -> {
                SQLiteDatabase db = bookmarkRepository.bookmarkDatabase.database.getWritableDatabase();
                for (Object id : bookmarkList) {
                    // Each id becomes a string bind argument for its own delete, so n ids mean n
                    // separate statements; an empty list deletes nothing but still posts the
                    // ViewVisibilityTask.
                    db.delete("bookmark", "_id=?", new String[]{String.valueOf(id)});
                }
                // Inside the lambda, this is the presenter, so the posted task with code 3
                // receives the presenter, not the runnable.
                AppContext.post(new ViewVisibilityTask(this, 3));
            };
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
        }
    }

    @Override
    public final void loadBookmarks() {
        BookmarksView view = this.view;
        if (view == null) {
            return;
        }

        BookmarkRepository bookmarkRepository = BookmarkRepository.getInstance(view.getContext());
        // The fully qualified name is needed because the imported BookmarkLoadTask from
        // app.presenter.tasks is a different class, used by removeBookmark; this one takes code 1.
        app.tasks2.BookmarkLoadTask task = new app.tasks2.BookmarkLoadTask(1,this,bookmarkRepository);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public final void removeBookmark(long bookmarkId) {
        BookmarksView view = this.view;
        if (view == null) {
            return;
        }

        BookmarkRepository bookmarkRepository = BookmarkRepository.getInstance(view.getContext());
        Runnable runnable = new BookmarkLoadTask(this,bookmarkRepository, bookmarkId);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public final void updateBookmark(long bookmarkId, String newTitle, String newUrl) {
        BookmarksView view = this.view;
        if (view == null) {
            return;
        }
        BookmarkRepository bookmarkRepository = BookmarkRepository.getInstance(view.getContext());
        Runnable runnable = new BookmarkEditTask(this,bookmarkRepository, bookmarkId, newTitle, newUrl);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }
}
