/*
 * Runs one of three small jobs picked by kind, casting the untyped target and argument fields to
 * the types that job needs. Kind 0 passes a list to a FollowSourceCallback batch method. Kind 1
 * reads every bookmark row from SQLite, turns each row into a MediaFileInfo, posts the list onward
 * with the presenter, and records the count as an analytics event. Any other kind hands a device
 * list to CastDeviceDetectManager. The constructor does no checks, so a wrong kind and target
 * pairing fails with ClassCastException only when run.
 */
package app.tasks2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsarel.main.ui.presenter.BookmarksPresenter;

import app.database.BookmarkDao;
import app.media.MediaFileInfo;
import com.selsarel.main.model.BookmarkInfo;
import app.media.helper.BookmarkRepository;
import app.callbacks.TaskRunnable2;
import analytics.EventTracker;
import app.callback2.FollowSourceCallback;
import app.cast.CastDeviceDetectManager;
import com.welvelix.common.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Bookmark loading and list delivery
public final class BookmarkLoadTask implements Runnable {
    /**
     * Selects the branch in run(). Only 0 and 1 are explicit; every other value takes the
     * device-list branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public BookmarkLoadTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // onBatch(null, results, true)
                FollowSourceCallback callback = (FollowSourceCallback) target;
                callback.onBatch(null, (List) argument, true);
                return;

            case 1:
                // Load all bookmarks and report their count
                BookmarksPresenter presenter = (BookmarksPresenter) target;
                BookmarkRepository repo = (BookmarkRepository) argument;
                // Runs ahead of the query below. Reordering the two would let the read happen
                // first.
                repo.initDefaultBookmarks();

                SQLiteDatabase db = repo.bookmarkDatabase.database.getReadableDatabase();
                ArrayList items = new ArrayList<>();
                // No selection, grouping or having is given, so every row of the bookmark table is
                // read. Rows are sorted by order_id, and _id breaks ties between equal order_id
                // values.
                Cursor cursor = db.query(
                        "bookmark",
                        BookmarkDao.getBookmarkColumns(),
                        null,
                        null,
                        null,
                        null,
                        "order_id ASC, _id ASC"
                );
                // query may return null. The loop and both close calls are guarded, so a null
                // cursor just yields an empty list.
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                // The list reads each row as MediaFileInfo, mapped as BookmarkRepository writes it.
                                BookmarkInfo row = BookmarkDao.fromCursor(cursor);
                                MediaFileInfo item = new MediaFileInfo();
                                item.dateAdded = row.id;
                                item.path = row.url;
                                item.title = row.title;
                                item.mimeType = row.favIconUrl;
                                item.thumbnailPath = row.screenshotName;
                                item.size = row.createTimeUtc;
                                item.type = row.visitCount;
                                // lastVisitTimeUtc is narrowed to int, so values outside the int
                                // range lose their high bits.
                                item.duration = (int) row.lastVisitTimeUtc;
                                items.add(item);
                            } while (cursor.moveToNext());
                        }
                    } catch (Throwable e) {
                        // On any failure while reading, the cursor is closed before the error is
                        // rethrown. A failure in close is attached as suppressed, so the original
                        // error still propagates.
                        try {
                            cursor.close();
                        } catch (Throwable close) {
                            e.addSuppressed(close);
                        }
                        throw e;
                    }
                }
                // Normal-path close, reached only when reading finishes without throwing.
                if (cursor != null) {
                    cursor.close();
                }
                // The list is posted with the presenter first, then the count is sent. The event
                // value is the size as a decimal string; for example, 12 rows gives "12".
                AppContext.post(new TaskRunnable2(2, presenter, items));
                EventTracker tracker = EventTracker.getInstance();
                HashMap<String, Object> params = new HashMap<>();
                params.put("count", String.valueOf(items.size()));
                tracker.trackEvent("number_of_bookmarks", params);
                return;

            case 2:
            default:
                // Hand the devices found so far to the cast detect manager's listener
                CastDeviceDetectManager manager = (CastDeviceDetectManager) target;
                manager.publishDevices((List) argument);
                return;
        }
    }
}
