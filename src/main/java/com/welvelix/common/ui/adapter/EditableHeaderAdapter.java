/*
 * Adds an edit mode with item selection to HeaderAdapter. Subclasses keep the selection in the do*
 * methods, each returning whether anything changed. The final selectAll, unSelectAll and
 * toggleCheck wrappers act only in edit mode, rebind only content rows so the header is left
 * alone, and then notify the listener. Leaving edit mode clears the selection first.
 */
package com.welvelix.common.ui.adapter;

public abstract class EditableHeaderAdapter extends HeaderAdapter {

    private boolean mIsInEditMode = false;

    private SelectChangedListener mSelectChangedListener;

    public interface SelectChangedListener {
        void onSelectChanged(EditableHeaderAdapter adapter);
    }

    public final void setSelectChangedListener(SelectChangedListener selectChangedListener) {
        mSelectChangedListener = selectChangedListener;
    }

    public abstract boolean doSelectAll();
    public abstract boolean doUnSelectAll();
    public abstract boolean doToggleCheck(int position);
    public abstract boolean isAllSelected();

    /**
     * Override using this method to do something while the EditMode changed.
     */
    public void onToggleEditMode() {
        // Do nothing
    }

    public abstract int getSelectedCount();

    public final void selectAll() {
        // Outside edit mode these calls are ignored entirely, so the subclass's do* methods are
        // never reached.
        if (!mIsInEditMode) {
            return;
        }
        // A false return means nothing changed, so both the rebind and the listener call are
        // skipped.
        if (doSelectAll()) {
            // 只更新自己
            notifyContentDataSetChanged();
            notifySelectChanged();
        }
    }

    public final void unSelectAll() {
        if (!mIsInEditMode) {
            return;
        }
        if (doUnSelectAll()) {
            // 只更新自己
            notifyContentDataSetChanged();
            notifySelectChanged();
        }
    }

    public final void toggleCheck(int position) {
        if (!mIsInEditMode) {
            return;
        }
        if (doToggleCheck(position)) {
            // position is a data position; notifyContentItemChanged shifts it past the header
            // before notifying.
            notifyContentItemChanged(position);
            notifySelectChanged();
        }
    }

    public final void setIsInEditMode(boolean isInEditMode) {
        if (mIsInEditMode == isInEditMode) {
            return;
        }
        // unSelectAll runs while mIsInEditMode is still true; if the flag were cleared first,
        // unSelectAll would return early and the selection would survive.
        if (!isInEditMode) {
            // Unselect all when the EditMode is off.
            unSelectAll();
        }
        mIsInEditMode = isInEditMode;
        // The listener hears every mode change, even when no selection changed, and it hears it
        // before the onToggleEditMode hook runs.
        notifySelectChanged();
        onToggleEditMode();
    }

    /**
     * Public so that subclasses which change the selection outside the wrappers can still report
     * it.
     */
    public void notifySelectChanged() {
        if (mSelectChangedListener != null) {
            mSelectChangedListener.onSelectChanged(this);
        }
    }

    public final boolean isInEditMode() {
        return mIsInEditMode;
    }
}
