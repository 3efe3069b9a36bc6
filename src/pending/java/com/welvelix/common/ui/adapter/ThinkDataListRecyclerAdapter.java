/*
 * Backs a selectable adapter with a plain list. Items are read by index, and selection is kept
 * twice: as an identity-to-item map and as a list of data positions, which the select hooks update
 * together. The selection getters return the live collections rather than copies.
 */
package com.welvelix.common.ui.adapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ThinkDataListRecyclerAdapter<ITEM> extends ThinkRecyclerAdapter {

    private List<ITEM> mItems;
    /**
     * Keyed by getIdentity, so items that share an identity collapse into one entry. For example,
     * three items where two share an identity give 2 map entries but positions [0, 1, 2] after
     * doSelectAll.
     */
    private Map<String, ITEM> mSelectedIds = new HashMap<>();
    /**
     * Positions are kept in the order they were selected, not sorted.
     */
    private List<Integer> mSelectedPositions = new ArrayList<>();

    public abstract String getIdentity(ITEM item);

    @Override
    public boolean isAllSelected() {
        // A null list gives false; an empty list gives 0 == 0, which is true.
        return mItems != null && getSelectedCount() == mItems.size();
    }

    @Override
    public boolean doSelectAll() {
        mSelectedIds.clear();
        mSelectedPositions.clear();
        if (mItems != null) {
            for (ITEM item : mItems) {
                mSelectedIds.put(getIdentity(item), item);
            }
            for (int i = 0; i < mItems.size(); i++) {
                mSelectedPositions.add(i);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean doUnSelectAll() {
        // Always reports a change, so the wrapper rebinds every content row even when nothing was
        // selected.
        mSelectedIds.clear();
        mSelectedPositions.clear();
        return true;
    }

    @Override
    public boolean doToggleCheck(int dataPosition) {
        // getItem returns null for an out-of-range position, and getIdentity then receives that
        // null.
        ITEM item = getItem(dataPosition);
        String identity = getIdentity(item);
        if (mSelectedIds.containsKey(identity)) {
            mSelectedIds.remove(identity);
            // Integer.valueOf makes this call remove(Object), which removes the matching value;
            // remove(int) would drop whatever entry sits at that index.
            mSelectedPositions.remove(Integer.valueOf(dataPosition));
        } else {
            mSelectedIds.put(identity, item);
            mSelectedPositions.add(dataPosition);
        }
        return true;
    }

    public Set<String> getSelectedIdentities() {
        // keySet and values are views backed by the map, so later selection changes show through
        // them, and removing from them removes from the selection.
        return mSelectedIds.keySet();
    }

    public Collection<ITEM> getSelectedItems() {
        return mSelectedIds.values();
    }

    public List<Integer> getSelectedPositions() {
        return mSelectedPositions;
    }

    @Override
    public int getSelectedCount() {
        return mSelectedIds.size();
    }

    public void setData(List<ITEM> items) {
        // Replacing the list keeps the old selection, so stored positions may point past the end
        // of the new list.
        mItems = items;
    }

    public List<ITEM> getData() {
        return mItems;
    }

    public ITEM getItem(int position) {
        if (mItems == null || position < 0 || position >= mItems.size()) {
            return null;
        }

        return mItems.get(position);
    }

    @Override
    public int getContentItemCount() {
        if (mItems == null) {
            return 0;
        }
        return mItems.size();
    }

    public boolean isSelected(int position) {
        // Unlike getItem there is no bounds check: a null list or an out-of-range index throws.
        ITEM item = mItems.get(position);
        String itemId = getIdentity(item);
        return mSelectedIds.containsKey(itemId);
    }
}
