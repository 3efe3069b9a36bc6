/*
 * Writes each bookmark's position in the given list as its order id, then posts
 * ViewVisibilityTask(presenter, 3). The list is walked in index order, and each item's dateAdded
 * is used as the row key for updateOrderId.
 */
package app.presenter.tasks;

import com.welvelix.common.AppContext;
import app.media.MediaFileInfo;
import app.media.helper.BookmarkRepository;
import app.tasks2.ViewVisibilityTask;
import com.selsarel.main.ui.presenter.BookmarksPresenter;

import java.util.ArrayList;

public final class BookmarkOrderUpdateTask implements Runnable {
    public final BookmarksPresenter presenter;
    public final ArrayList items;
    public final BookmarkRepository bookmarkRepository;

    public BookmarkOrderUpdateTask(BookmarksPresenter presenter, ArrayList items, BookmarkRepository repository) {
        this.presenter = presenter;
        this.items = items;
        this.bookmarkRepository = repository;
    }

    @Override
    public final void run() {
        ArrayList items = this.items;
        // An empty list writes nothing, but the view is still notified below.
        if (!items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                MediaFileInfo mediaFileInfo = (MediaFileInfo) items.get(i);
                // The key passed to updateOrderId is the item's dateAdded field.
                long bookmarkId = mediaFileInfo.dateAdded;
                // Order ids follow list positions starting at 0. The third item, for example, gets
                // order id 2.
                bookmarkRepository.bookmarkDatabase.updateOrderId(bookmarkId, i);
            }
        }
        AppContext.post(new ViewVisibilityTask(presenter, 3));
    }
}
