/*
 * Backs a selectable adapter with a CursorHolder. Rows are read by moving the holder to a position
 * and taking its model. Selection is kept as a set of identity strings that the subclass's
 * getIdentity reads from the holder's current row. Every selection method moves that shared
 * cursor, so no caller should rely on its position afterwards. setData takes ownership: a replaced
 * holder is closed.
 */
package com.welvelix.common.ui.adapter;

import com.welvelix.common.db.CursorHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ThinkCursorHolderRecyclerAdapter<CURSOR_HOLDER extends CursorHolder<ITEM>, ITEM>
        extends ThinkRecyclerAdapter {

    private CURSOR_HOLDER mCursorHolder;
    private Set<String> mSelectedIds = new HashSet<>();

    /**
     * Reads from whatever row the holder currently points at; callers move the cursor first.
     */
    public abstract String getIdentity(CURSOR_HOLDER cursorHolder);

    @Override
    public boolean isAllSelected() {
        // A null holder gives false; an empty holder with nothing selected gives 0 == 0, which is
        // true.
        return mCursorHolder != null && getSelectedCount() == mCursorHolder.getCount();
    }

    @Override
    public boolean doSelectAll() {
        // The set is cleared before the check, so with a null or empty holder it ends up empty
        // even though false is returned.
        mSelectedIds.clear();
        if (mCursorHolder != null && mCursorHolder.moveToFirst()) {
            do {
                String id = getIdentity(mCursorHolder);
                mSelectedIds.add(id);
            } while (mCursorHolder.moveToNext());
            return true;
        }
        return false;
    }

    @Override
    public boolean doUnSelectAll() {
        // Returns false when nothing is selected so the wrapper skips the rebind.
        if (mSelectedIds.isEmpty()) {
            return false;
        }
        mSelectedIds.clear();
        return true;
    }

    @Override
    public boolean doToggleCheck(int dataPosition) {
        mCursorHolder.moveToPosition(dataPosition);
        String itemId = getIdentity(mCursorHolder);
        if (mSelectedIds.contains(itemId)) {
            mSelectedIds.remove(itemId);
        } else {
            mSelectedIds.add(itemId);
        }
        return true;
    }

    public List<String> getSelectedIdentities() {
        // Returns a copy, so callers can change it without touching the selection; its order
        // follows the HashSet, not the row order.
        return new ArrayList<>(mSelectedIds);
    }

    @Override
    public int getSelectedCount() {
        return mSelectedIds.size();
    }

    public void setData(CURSOR_HOLDER cursorHolder) {
        // Passing the current holder again does nothing, which keeps it from being closed while
        // still in use.
        if (cursorHolder == mCursorHolder) {
            return;
        }

        if (mCursorHolder != null) {
            mCursorHolder.close();
        }

        // The selected ids are not cleared and the adapter is not notified here, so ids from the
        // old holder stay selected until the caller resets them.
        mCursorHolder = cursorHolder;
    }

    public CURSOR_HOLDER getData() {
        return mCursorHolder;
    }

    public ITEM getItem(int position) {
        // Returns null for a null holder or an index outside 0..count-1 instead of moving the
        // cursor.
        if (mCursorHolder == null || position < 0 || position >= mCursorHolder.getCount()) {
            return null;
        }

        mCursorHolder.moveToPosition(position);
        return mCursorHolder.getModel();
    }

    @Override
    public int getContentItemCount() {
        if (mCursorHolder == null) {
            return 0;
        }
        return mCursorHolder.getCount();
    }

    public boolean isSelected(int position) {
        mCursorHolder.moveToPosition(position);
        String itemId = getIdentity(mCursorHolder);
        return mSelectedIds.contains(itemId);
    }
}
