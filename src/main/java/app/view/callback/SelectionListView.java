/*
 * View contract for an id-keyed list: it shows items with a total, and is told of selection
 * changes, single or batch deletion, updates, and moves with a success flag.
 */
package app.view.callback;

import android.content.Context;

import java.util.List;

import app.mvp.MvpView;

public interface SelectionListView extends MvpView {
    void onItemDeleted(long id);
    void onSelectionChanged(int count, boolean allSelected);
    void onItemsDeleted(long[] ids);
    void onItemUpdated(long id);
    void showItems(int total, List items);
    void onItemsMoved(long[] ids, boolean success);
    Context getContext();
}
