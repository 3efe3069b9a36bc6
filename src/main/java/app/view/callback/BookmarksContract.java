package app.view.callback;

import java.util.ArrayList;

import app.mvp.base.Presenter;

/**
 * Presenter of the bookmarks screen: loading, reordering, editing and deleting bookmarks.
 */
public interface BookmarksContract extends Presenter {
    void addBookmarks(ArrayList bookmarks);

    void deleteBookmarks(ArrayList bookmarkList);

    void loadBookmarks();

    void removeBookmark(long bookmarkId);

    void updateBookmark(long bookmarkId, String newTitle, String newUrl);
}
