/*
 * Adds selection tracking to the ad-aware adapter. Items are selected by the identity that
 * getIdentityAt returns for a position. Each identity is kept in a HashSet for lookups and in a
 * List that preserves selection order, and every access to the two goes through lock. Changes are
 * reported to selectionListener.
 */
package app.downloadlist;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SelectableAdapter<SELECT_IDENTITY_TYPE>
        extends NativeAdRecycleViewAdapter {

    public final HashSet<SELECT_IDENTITY_TYPE> selectedIds = new HashSet<>();
    /**
     * Mirrors selectedIds in the order items were selected. It changes only together with the set,
     * under lock.
     */
    public List<SELECT_IDENTITY_TYPE> selectedItems = new ArrayList<>();
    public final Object lock = new Object();

    // Shared by every adapter, so each instance does not leave its own worker thread behind.
    public static final ExecutorService executor = Executors.newFixedThreadPool(1);

    public interface ActionCallback {
        void onAction();
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    public SelectionListener selectionListener;

    public SelectableAdapter(String adScene, int firstAdPosition, int adInterval) {
        super(adScene, firstAdPosition, adInterval);
    }

    public abstract SELECT_IDENTITY_TYPE getIdentityAt(int position);

    /**
     * Returns false and skips the listener for an identity that is already selected, so the list
     * never holds duplicates. The listener runs after the lock is released.
     */
    public final boolean selectItem(int position) {
        SELECT_IDENTITY_TYPE item = getIdentityAt(position);
        boolean added;
        synchronized (lock) {
            if (selectedIds.contains(item)) {
                added = false;
            } else {
                selectedIds.add(item);
                selectedItems.add(item);
                added = true;
            }
        }
        if (added && selectionListener != null) selectionListener.onSelectionChanged();

        return added;
    }

    /**
     * Unlike selectItem and deselectItem, this method notifies the listener while still holding
     * lock.
     */
    public final void clearSelection() {
        synchronized (lock) {
            selectedIds.clear();
            selectedItems.clear();
            if (selectionListener != null) selectionListener.onSelectionChanged();
        }
    }

    /**
     * Always returns true and always notifies the listener, even when the identity was not
     * selected. List.remove drops the first equal element, which is the only copy that selectItem
     * allows.
     */
    public final boolean deselectItem(int position) {
        SELECT_IDENTITY_TYPE selectItem = getIdentityAt(position);

        synchronized (lock) {
            selectedIds.remove(selectItem);
            selectedItems.remove(selectItem);
        }
        if (selectionListener != null) selectionListener.onSelectionChanged();

        return true;
    }

    /**
     * Returns a copy, so callers can iterate it while the selection keeps changing.
     */
    public final ArrayList<SELECT_IDENTITY_TYPE> getSelectedItems() {
        synchronized (lock) {
            return new ArrayList<>(selectedItems);
        }
    }

    public final int getSelectedCount() {
        synchronized (lock) {
            return selectedItems.size();
        }
    }

    public final boolean isSelected(SELECT_IDENTITY_TYPE item) {
        synchronized (lock) {
            return selectedIds.contains(item);
        }
    }

    @NonNull
    public abstract List<SELECT_IDENTITY_TYPE> getSelectableItems();
}
