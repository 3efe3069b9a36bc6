/*
 * Forwards title-bar search text to the bookmarks activity. Typing and starting a search both
 * rerun searchBookmarks with the current query, and neither callback filters out empty queries
 * itself.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.BookmarksActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class BookmarksTitleListener implements TitleBar.SearchTextListener {

    public final BookmarksActivity activity;

    public BookmarksTitleListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSearchTextChanged(String query) {
        int i = BookmarksActivity.REQUEST_CODE;
        this.activity.searchBookmarks(query);
    }

    @Override
    public final void onStartSearch(String query) {
        int i = BookmarksActivity.REQUEST_CODE;
        this.activity.searchBookmarks(query);
    }
}
