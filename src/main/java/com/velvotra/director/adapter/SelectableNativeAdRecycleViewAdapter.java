/*
 * Keeps multi-select state on top of a native-ad list adapter. Each selected item is tracked by an
 * identity that the subclass derives from a data position, together with the selection order and
 * the data positions. Single-item select and unselect run on the calling thread. selectAll runs on
 * one shared single-thread executor and then reports back on the main UI thread. All three
 * collections are changed under one lock, and a SelectCallback, if set, is told after each change.
 */
package com.velvotra.director.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.welvelix.common.AppContext;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SelectableNativeAdRecycleViewAdapter<SELECT_IDENTITY_TYPE> extends NativeAdRecycleViewAdapter {

    /**
     * The set answers membership checks; the list keeps selection order and backs getSelectedCount
     * and the exported list and array.
     */
    protected final Set<SELECT_IDENTITY_TYPE> mSelectedIdentitySet = new HashSet<>();
    protected List<SELECT_IDENTITY_TYPE> mSelectedIdentityList = new ArrayList<>();
    protected List<Integer> mSelectedPosition = new ArrayList<>();

    private final Object mSelectChangeLocker = new Object();
    /**
     * Static, so every adapter instance shares one worker thread and selectAll jobs from all
     * instances run one after another.
     */
    private static final ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
    private boolean mIsInEditMode;

    private SelectCallback mCallback;

    public void setSelectCallback(SelectCallback callback) {
        mCallback = callback;
    }

    /**
     * Called off the main thread by selectAll; it is expected to return every identity the adapter
     * can select.
     */
    @WorkerThread
    @NonNull
    public abstract List<SELECT_IDENTITY_TYPE> getAllSelectIdentities();

    /**
     * The callback runs on the main UI thread after the selection has been replaced, and
     * SelectCallback is notified just before it.
     */
    public void selectAll(final SelectAllCallback callback) {
        mExecutorService.execute(() -> {
            synchronized (mSelectChangeLocker) {
                // The returned list becomes the live selection list, so later select and unselect
                // calls add to and remove from it directly.
                mSelectedIdentityList = getAllSelectIdentities();
                mSelectedIdentitySet.addAll(mSelectedIdentityList);

                // Copies the current positions and appends 0 to getDataCount()-1; for example,
                // with 3 items and nothing selected the result is [0, 1, 2].
                List<Integer> positions = new ArrayList<>(mSelectedPosition);
                int itemCount = getDataCount();
                for (int i = 0; i < itemCount; i++) {
                    positions.add(i);
                }
                mSelectedPosition = positions;
            }

            AppContext.runOnMainUiThread(() -> {
                if (mCallback != null) {
                    mCallback.onSelectChanged();
                }
                callback.onSelectAllComplete();
            });
        });
    }

    /**
     * Runs on the caller's thread and notifies SelectCallback while still holding the lock, even
     * when nothing was selected.
     */
    public void unSelectAll() {
        synchronized (mSelectChangeLocker) {
            mSelectedIdentitySet.clear();
            mSelectedIdentityList.clear();
            mSelectedPosition.clear();
            if (mCallback != null) {
                mCallback.onSelectChanged();
            }
        }
    }

    public int getSelectedCount() {
        synchronized (mSelectChangeLocker) {
            return mSelectedIdentityList.size();
        }
    }

    public List<SELECT_IDENTITY_TYPE> getAllSelectedIdentityList() {
        synchronized (mSelectChangeLocker) {
            return new ArrayList<>(mSelectedIdentityList);
        }
    }

    @SuppressWarnings("unchecked")
    public SELECT_IDENTITY_TYPE[] getAllSelectedIdentityArray(Class<SELECT_IDENTITY_TYPE> typeClass) {
        // A zero-length array of the runtime type lets toArray allocate a correctly typed array of
        // the right size, since a generic array cannot be created directly.
        SELECT_IDENTITY_TYPE[] identityArray = (SELECT_IDENTITY_TYPE[]) Array.newInstance(typeClass, 0);
        synchronized (mSelectChangeLocker) {
            return mSelectedIdentityList.toArray(identityArray);
        }
    }

    public List<Integer> getAllSelectPositions() {
        // Returns the live list without copying or locking.
        return mSelectedPosition;
    }

    public abstract SELECT_IDENTITY_TYPE getIdentityByDataPosition(int dataPosition);

    public void toggleSelect(int dataPosition) {
        if (isSelected(dataPosition)) {
            unselect(dataPosition);
        } else {
            select(dataPosition);
        }
    }

    /**
     * Resolves the identity before taking the lock; an identity already in the set leaves all
     * three collections unchanged and fires no callback.
     */
    public void select(int dataPosition) {
        SELECT_IDENTITY_TYPE identity = getIdentityByDataPosition(dataPosition);
        boolean changed;
        synchronized (mSelectChangeLocker) {
            if (mSelectedIdentitySet.contains(identity)) {
                changed = false;
            } else {
                mSelectedIdentitySet.add(identity);
                mSelectedIdentityList.add(identity);
                mSelectedPosition.add(dataPosition);
                changed = true;
            }
        }
        if (changed && mCallback != null) {
            mCallback.onSelectChanged();
        }
    }

    /**
     * Notifies SelectCallback even when the identity was not selected.
     */
    public void unselect(int dataPosition) {
        SELECT_IDENTITY_TYPE identity = getIdentityByDataPosition(dataPosition);
        synchronized (mSelectChangeLocker) {
            mSelectedIdentitySet.remove(identity);
            mSelectedIdentityList.remove(identity);
            // The Integer cast picks List.remove(Object), so it removes the value dataPosition
            // rather than the element at index dataPosition.
            mSelectedPosition.remove((Integer) dataPosition);
        }

        if (mCallback != null) {
            mCallback.onSelectChanged();
        }
    }

    public boolean isSelected(SELECT_IDENTITY_TYPE identity) {
        synchronized (mSelectChangeLocker) {
            return mSelectedIdentitySet.contains(identity);
        }
    }

    /**
     * Selection is judged by identity, so a position counts as selected when its item's identity
     * is in the set, even if that position itself was never added.
     */
    public boolean isSelected(int dataPosition) {
        SELECT_IDENTITY_TYPE identity = getIdentityByDataPosition(dataPosition);
        return isSelected(identity);
    }

    public interface SelectAllCallback {
        void onSelectAllComplete();
    }

    public interface SelectCallback {
        void onSelectChanged();
    }
}
