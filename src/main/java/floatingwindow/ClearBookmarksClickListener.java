/*
 * Deletes every stored bookmark for the current video path, one row per id. It counts the rows
 * that were really removed. Only when that count is above zero does it reload the controller's
 * bookmarks, refresh the sheet and update the bookmark button. The dialog is dismissed on every
 * path, including when the callback, store or path is missing.
 */
package floatingwindow;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import app.database2.BookmarkDao;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.PlayProgressListener;
import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;
import com.welvelix.thvideoplayer.model.Bookmark;

/**
 * 清除书签 - 确定清除按钮点击
 */
public final class ClearBookmarksClickListener implements View.OnClickListener {
    private final BookmarkSheetView bookmarkView;
    private final AlertDialog dialog;

    public ClearBookmarksClickListener(BookmarkSheetView bookmarkView, AlertDialog dialog) {
        this.bookmarkView = bookmarkView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        BookmarkSheetView.BookmarkSheetCallback sheetCallback = this.bookmarkView.sheetCallback;
        if (sheetCallback != null) {
            FullScreenVideoWidgetController controller = ((PlayProgressListener) sheetCallback).controller;
            // Both player callbacks and a bookmark store must exist, otherwise nothing is deleted.
            if (controller.playerCallbacks != null && controller.bookmarkStore != null) {
                String videoPath = controller.getCurrentUriPath();
                if (videoPath != null) {
                    BookmarkDao bookmarkDao = controller.bookmarkStore;
                    ArrayList bookmarks = bookmarkDao.findBookmarks(videoPath);
                    int deletedCount = 0;
                    // With no bookmarks, the database is never opened and deletedCount stays 0, so
                    // the refresh below is skipped.
                    if (!bookmarks.isEmpty()) {
                        SQLiteDatabase db = bookmarkDao.helper.getWritableDatabase();
                        Iterator iterator = bookmarks.iterator();

                        while (iterator.hasNext()) {
                            Bookmark bookmark = (Bookmark) iterator.next();
                            // Only successful deletes are counted. For example, three bookmarks
                            // found with one already removed elsewhere give deletedCount 2.
                            if (db.delete("bookmark", "_id = ?", new String[]{String.valueOf(bookmark.getId())}) > 0) {
                                ++deletedCount;
                            }
                        }

                        BookmarkDao.logger.debug("Cleared " + deletedCount + " bookmarks for video path: " + videoPath);
                    }

                    if (deletedCount > 0) {
                        controller.refreshBookmarks();
                        BookmarkSheetView sheetView = controller.bookmarkSheet;
                        if (sheetView != null) {
                            sheetView.setBookmarks(controller.bookmarks);
                        }

                        controller.updateBookmarkButton();
                    }
                }
            }
        }

        this.dialog.dismiss();
    }
}
