package floatingwindow;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.PlayProgressListener;
import com.welvelix.thvideoplayer.model.Bookmark;
import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;

/**
 * Clear button of a bookmark row: deletes that bookmark and refreshes the list, the seek bar
 * marks and the bookmark button.
 */
public final class BookmarkClearClickListener implements View.OnClickListener {
    private final BookmarkSheetView.BookmarkAdapter.BookmarkViewHolder holder;
    private final Bookmark bookmark;

    public BookmarkClearClickListener(BookmarkSheetView.BookmarkAdapter.BookmarkViewHolder holder, Bookmark bookmark) {
        this.holder = holder;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(View v) {
        BookmarkSheetView.BookmarkSheetCallback sheetCallback = this.holder.adapter.sheetView.sheetCallback;
        if (sheetCallback == null || this.bookmark.getId() <= 0L) {
            return;
        }
        FullScreenVideoWidgetController controller = ((PlayProgressListener) sheetCallback).controller;
        if (controller.bookmarkStore == null) {
            return;
        }
        SQLiteDatabase db = controller.bookmarkStore.helper.getWritableDatabase();
        int deleted = db.delete("bookmark", "_id = ?", new String[]{String.valueOf(this.bookmark.getId())});
        // The list, the sheet and the button are refreshed only when a row was removed.
        if (deleted > 0) {
            controller.refreshBookmarks();
            BookmarkSheetView sheetView = controller.bookmarkSheet;
            if (sheetView != null) {
                sheetView.setBookmarks(controller.bookmarks);
            }
            controller.updateBookmarkButton();
        }
    }
}
