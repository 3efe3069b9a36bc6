/*
 * Handles a long press on a bookmark row. Outside edit mode it flips the pressed row's selection
 * in the activity's bookmarksAdapter, then switches the activity into edit mode. Positions come
 * from the holder's own adapter, and ids come from getIdAt, which reads the row's dateAdded.
 */
package app.download.list;

import android.view.View;

import app.media.MediaFileInfo;

import com.selsarel.main.ui.activity.BookmarksActivity;

public final class BookmarkLongClickListener implements View.OnLongClickListener {
    public final BookmarksAdapter.BookmarkViewHolder holder;

    public BookmarkLongClickListener(BookmarksAdapter.BookmarkViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        MediaFileInfo bookmarkItem;
        BookmarksAdapter.BookmarkViewHolder bookmarkViewHolder = this.holder;
        BookmarksAdapter adapter = bookmarkViewHolder.adapter;
        int adapterPosition = bookmarkViewHolder.getBindingAdapterPosition();
        // Requires a presenter and a position still inside displayItems; a holder being removed
        // reports NO_POSITION (-1), which fails isValidPosition.
        if (adapter.presenter != null && adapter.isValidPosition(adapterPosition)) {
            bookmarkItem = (MediaFileInfo) adapter.displayItems.get(adapterPosition);
            BookmarksActivity bookmarksActivity = adapter.presenter.activity;
            if (!bookmarksActivity.inEditMode) {
                BookmarksAdapter bookmarksAdapter = bookmarksActivity.bookmarksAdapter;
                Long idAt = bookmarksAdapter.getIdAt(adapterPosition);
                // Selects the row if its id is not yet in selectedIds, otherwise drops the id from
                // both selection collections; both branches end in updateEmptyState.
                if (idAt == null || !bookmarksAdapter.selectedIds.contains(idAt)) {
                    bookmarksActivity.bookmarksAdapter.selectItem(adapterPosition);
                } else {
                    BookmarksAdapter bookmarksAdapter2 = bookmarksActivity.bookmarksAdapter;
                    Long idAt2 = bookmarksAdapter2.getIdAt(adapterPosition);
                    if (idAt2 != null) {
                        bookmarksAdapter2.selectedIds.remove(idAt2);
                        bookmarksAdapter2.selectedItems.remove(idAt2);
                        bookmarksAdapter2.updateEmptyState();
                    }
                }
                bookmarksActivity.setEditMode(true);
            }
        }
        // The press is always consumed, even in edit mode or on an invalid position, so no click
        // follows it.
        return true;
    }
}
