/*
 * Handles a title-bar button on the bookmarks screen as either "clear selection" or "select all",
 * chosen once by the flag given at construction. Both paths change the adapter's selection state
 * and then redraw the list through notifyDataSetChanged. Select-all rebuilds the adapter's ordered
 * list of selected keys and its key set together, so afterwards both hold the same values.
 */
package app.ui.listeners;

import android.view.View;

import app.download.list.BookmarksAdapter;
import com.selsarel.main.ui.activity.BookmarksActivity;
import com.welvelix.common.ui.view.TitleBar;
import app.media.MediaFileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class BookmarkSelectionListener implements TitleBar.TitleButtonClickListener {

    public final BookmarksActivity activity;
    /**
     * True makes every click clear the selection; false makes every click select all displayed
     * items.
     */
    public final boolean inSelectionMode;

    public BookmarkSelectionListener(BookmarksActivity bookmarksActivity, boolean inSelectionMode) {
        this.activity = bookmarksActivity;
        this.inSelectionMode = inSelectionMode;
    }

    @Override
    public final void onTitleButtonClick(View view, TitleBar.TitleButtonInfo titleButton, int buttonIndex) {
        boolean selectionMode = this.inSelectionMode;
        BookmarksActivity bookmarksActivity = this.activity;
        if (selectionMode) {
            bookmarksActivity.adapter.clearSelection();
            bookmarksActivity.adapter.notifyDataSetChanged();
            return;
        }
        BookmarksAdapter bookmarksAdapter = bookmarksActivity.adapter;
        ArrayList<Long> arrayList = bookmarksAdapter.selectedItems;
        // Both collections are emptied before refilling, so items that are no longer displayed do
        // not stay selected.
        arrayList.clear();
        HashSet<Long> hashSet = bookmarksAdapter.selectedIds;
        hashSet.clear();
        ArrayList arrayList2 = new ArrayList();
        Iterator it = bookmarksAdapter.displayItems.iterator();
        while (it.hasNext()) {
            // An item's selection key is its dateAdded value; with three displayed items, the list
            // ends up holding their three dateAdded values in display order, and the set holds the
            // same values.
            arrayList2.add(Long.valueOf(((MediaFileInfo) it.next()).dateAdded));
        }
        arrayList.addAll(arrayList2);
        hashSet.addAll(arrayList);
        bookmarksAdapter.updateEmptyState();
        bookmarksActivity.adapter.notifyDataSetChanged();
    }
}
