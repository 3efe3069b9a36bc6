/*
 * Wraps a BookmarksActivity in a final field; the class has no behavior of its own.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.BookmarksActivity;

public final class BookmarksActivityHolder {
    public final BookmarksActivity activity;

    public BookmarksActivityHolder(BookmarksActivity activity) {
        this.activity = activity;
    }
}
