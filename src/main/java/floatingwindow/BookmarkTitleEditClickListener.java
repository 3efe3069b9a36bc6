/*
 * Handles the confirm button of the bookmark title dialog. An empty title tints the input with the
 * error colour and leaves the dialog open. Otherwise the trimmed title is set on the bookmark, and
 * the row with the same _id in the "bookmark" table is rewritten. When that update changes a row,
 * the controller reloads its bookmarks and passes them to the sheet. The dialog then closes.
 */
package floatingwindow;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import app.database2.BookmarkDao;
import app.database3.BaseDao;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.PlayProgressListener;
import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;
import com.welvelix.thvideoplayer.model.Bookmark;

/**
 * 书签标题编辑 - 确定按钮点击
 */
public final class BookmarkTitleEditClickListener implements View.OnClickListener {
    private final BookmarkSheetView bookmarkView;
    private final EditText titleInput;
    private final ColorStateList errorTint;
    private final Bookmark bookmark;
    private final AlertDialog dialog;

    public BookmarkTitleEditClickListener(BookmarkSheetView bookmarkView, EditText titleInput,
                                          ColorStateList errorTint, Bookmark bookmark, AlertDialog dialog) {
        this.bookmarkView = bookmarkView;
        this.titleInput = titleInput;
        this.errorTint = errorTint;
        this.bookmark = bookmark;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String title = this.titleInput.getText().toString();
        if (title.isEmpty()) {
            this.titleInput.setBackgroundTintList(this.errorTint);
        } else {
            // The callback must be a PlayProgressListener, because the controller is reached
            // through that cast.
            BookmarkSheetView.BookmarkSheetCallback sheetCallback = this.bookmarkView.sheetCallback;
            if (sheetCallback != null) {
                FullScreenVideoWidgetController controller = ((PlayProgressListener) sheetCallback).controller;
                // A title of only spaces passes the empty check above but fails here, so nothing
                // is saved and the dialog still closes.
                if (controller.bookmarkStore != null && !title.trim().isEmpty()) {
                    String trimmedTitle = title.trim();
                    // The in-memory name changes before the database write, so it stays changed
                    // even if the update touches no row.
                    this.bookmark.setName(trimmedTitle);
                    BaseDao bookmarkStore = controller.bookmarkStore;
                    Bookmark info = this.bookmark;
                    boolean updated = false;
                    // Bookmarks with an id of 0 or less have no stored row, so they skip the write
                    // and the refresh.
                    if (info.getId() > 0L) {
                        ContentValues values = BookmarkDao.toContentValues(info);
                        SQLiteDatabase db = bookmarkStore.helper.getWritableDatabase();
                        // update returns the number of matched rows, which is 0 when the row is
                        // gone, for example id 5 already deleted.
                        int affectedRows = db.update("bookmark", values, "_id = ?", new String[]{String.valueOf(info.getId())});
                        updated = affectedRows > 0;
                    }
                    if (updated) {
                        controller.refreshBookmarks();
                        BookmarkSheetView sheetView = controller.bookmarkSheet;
                        if (sheetView != null) {
                            sheetView.setBookmarks(controller.bookmarks);
                        }
                    }
                }
            }

            this.dialog.dismiss();
        }
    }
}
