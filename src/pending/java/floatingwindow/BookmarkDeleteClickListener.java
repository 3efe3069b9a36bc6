/*
 * Deletes the clicked bookmark's row from the bookmark table. After a successful delete it reloads
 * bookmarks on the full-screen controller, passes the refreshed list to the bookmark sheet if
 * there is one, and calls the controller's change hook. Nothing happens without a sheet callback
 * or a bookmark DAO.
 */
package floatingwindow;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;

import app.database3.BaseDao;
import com.selsarel.main.model.BookmarkInfo;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.PlayProgressListener;

public final class BookmarkDeleteClickListener implements View.OnClickListener {
    public final BookmarkSheetView.BookmarkAdapter.BookmarkViewHolder holder;
    public final BookmarkInfo bookmark;

    public BookmarkDeleteClickListener(BookmarkSheetView.BookmarkAdapter.BookmarkViewHolder holder, BookmarkInfo bookmark) {
        this.holder = holder;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(View v) {
        BookmarkSheetView.BookmarkSheetCallback callback = this.holder.adapter.sheet.sheetCallback;
        if (callback != null) {
            // The sheet callback must be a PlayProgressListener, or the cast throws
            // ClassCastException.
            FullScreenVideoWidgetController owner = ((PlayProgressListener) callback).controller;
            BaseDao bookmarkDao = owner.bookmarkDao;
            if (bookmarkDao != null) {
                long id = this.bookmark.id;
                // Only a positive id can match a stored bookmark row
                int deleted = id <= 0L ? 0
                        : bookmarkDao.dbHelper.getWritableDatabase().delete("bookmark", "_id = ?", new String[]{String.valueOf(id)});
                // delete returns the number of rows removed; 0, from a missing row or a
                // non-positive id, skips all refresh steps.
                if (deleted > 0) {
                    // The reload comes first so that the sheet receives the updated list.
                    owner.loadBookmarks();
                    BookmarkSheetView bookmarkSheet = owner.bookmarkSheet;
                    if (bookmarkSheet != null) {
                        bookmarkSheet.setBookmarks(owner.bookmarks);
                    }
                    owner.onBookmarksChanged();
                }
            }
        }
    }

}
