/*
 * Keeps a multi-selection over list data for an adapter that also places native ads. Subclasses
 * turn a data position into an identity value, and `select` and `unselect` record that identity in
 * a hash set for membership checks and in a list that keeps selection order. Every read and change
 * of the two collections holds `mSelectChangeLocker`, and reads return copies or counts rather
 * than the live list. `selectAll` loads every identity on one background thread, then fires
 * `SelectCallback` and the caller's `SelectAllCallback` on the main UI thread.
 */
package com.selsarel.main.ui.adapter.base;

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

/**
 * 可多选的支持原生广告的RecycleViewAdapter.
 * <p>
 * SELECT_IDENTITY_TYPE 为唯一标识对象的类型.
 * <p>
 * 先调用 selectAll 或 select 等进行选择, 调用 getAllSelectedIdentityList 或 getAllSelectedIdentityArray
 * 获取选择的所有对象. 可通过SelectCallback接收选择变化回调.
 */
public abstract class SelectableNativeAdRecycleViewAdapter<SELECT_IDENTITY_TYPE> extends NativeAdRecycleViewAdapter {

    /**
     * Read on whichever thread fires a change: the main UI thread for `selectAll`, the calling
     * thread for the other methods.
     */
    private SelectCallback mCallback;
    /**
     * Answers `isSelected` and duplicate checks in `select` by hash lookup, so identity types need
     * consistent `equals` and `hashCode`.
     */
    protected final Set<SELECT_IDENTITY_TYPE> mSelectedIdentitySet = new HashSet<>();
    /**
     * Holds identities in selection order and backs the count, the list copy and the array copy.
     * `selectAll` replaces it outright with the list the subclass returns.
     */
    protected List<SELECT_IDENTITY_TYPE> mSelectedIdentityList = new ArrayList<>();
    /**
     * Guards both collections so the set and the list change together and are never read halfway
     * through an update.
     */
    private final Object mSelectChangeLocker = new Object();
    /**
     * Static with one thread, so `selectAll` jobs from every adapter instance run one at a time,
     * in the order they were submitted.
     */
    private static final ExecutorService mExecutorService = Executors.newFixedThreadPool(1);

    public SelectableNativeAdRecycleViewAdapter(String adUnitId, int class2RowAdsOffset, int class2MaxRowAdsCount) {
        super(adUnitId, class2RowAdsOffset, class2MaxRowAdsCount);
    }

    /**
     * 子类实现, 用于获取所有数据对应的唯一标识值, 用于全选.
     * 不需要考虑广告.
     *
     * @return 所有数据对应的唯一标识值
     */
    @WorkerThread
    @NonNull
    public abstract List<SELECT_IDENTITY_TYPE> getAllSelectIdentities();

    /**
     * 子类实现, 从dataPosition获取数据对应的唯一标识值, 用于更新选择.
     * 不需要考虑广告.
     *
     * @param dataPosition 对应的数据位置, 从0开始
     * @return 对应数据位置的唯一标识值
     */
    public abstract SELECT_IDENTITY_TYPE getIdentityByDataPosition(int dataPosition);

    public void setSelectCallback(SelectCallback callback) {
        mCallback = callback;
    }

    /**
     * 全选.
     */
    public void selectAll(final SelectAllCallback callback) {
        // `getAllSelectIdentities` is marked `@WorkerThread`, so the lookup runs on the shared
        // executor and not on the caller's thread.
        mExecutorService.execute(() -> {
            synchronized (mSelectChangeLocker) {
                // The returned list becomes the selection list itself, with no copy, so later
                // `select` and `unselect` calls add to and remove from that same list.
                mSelectedIdentityList = getAllSelectIdentities();
                mSelectedIdentitySet.addAll(mSelectedIdentityList);
            }
            // Both callbacks are posted to the main UI thread after the lock is released, so the
            // listeners can call `getSelectedCount` without waiting on this job.
            AppContext.runOnMainUiThread(() -> {
                if (mCallback != null) {
                    mCallback.onSelectChanged();
                }
                callback.onSelectAllComplete();
            });
        });
    }

    /**
     * 取消全选.
     */
    public void unSelectAll() {
        synchronized (mSelectChangeLocker) {
            mSelectedIdentitySet.clear();
            mSelectedIdentityList.clear();
            // Unlike `select` and `unselect`, this fires the callback while still holding the lock
            // and on the caller's thread.
            if (mCallback != null) {
                mCallback.onSelectChanged();
            }
        }
    }

    /**
     * 获取已选的选项数量.
     */
    public int getSelectedCount() {
        synchronized (mSelectChangeLocker) {
            return mSelectedIdentityList.size();
        }
    }

    /**
     * 获取所有已选的选项的唯一标识值.
     */
    public List<SELECT_IDENTITY_TYPE> getAllSelectedIdentityList() {
        synchronized (mSelectChangeLocker) {
            return new ArrayList<>(mSelectedIdentityList);
        }
    }

    /**
     * 获取所有已选的选项的唯一标识值.
     */
    @SuppressWarnings("unchecked")
    public SELECT_IDENTITY_TYPE[] getAllSelectedIdentityArray(Class<SELECT_IDENTITY_TYPE> clazz) {
        // A zero-length array of the runtime class lets `toArray` allocate a correctly typed array
        // of the list's size. With 3 selected identities it returns a new array of length 3.
        SELECT_IDENTITY_TYPE[] emptyArray = (SELECT_IDENTITY_TYPE[]) Array.newInstance(clazz, 0);
        synchronized (mSelectChangeLocker) {
            return mSelectedIdentityList.toArray(emptyArray);
        }
    }

    /**
     * 根据数据位置, 选择对应的选项.
     *
     * @param position 对应的数据位置, 从0开始
     * @return 是否有变化(因为如果这一项本来就是选中的, 就无变化)
     */
    public boolean select(int position) {
        boolean changed;
        // The position-to-identity lookup happens before the lock, so the subclass code it calls
        // never runs while the lock is held.
        SELECT_IDENTITY_TYPE identity = getIdentityByDataPosition(position);
        synchronized (mSelectChangeLocker) {
            // A repeat selection of the same identity returns false and fires no callback, which
            // keeps duplicates out of the list.
            if (mSelectedIdentitySet.contains(identity)) {
                changed = false;
            } else {
                mSelectedIdentitySet.add(identity);
                mSelectedIdentityList.add(identity);
                changed = true;
            }
        }
        // The callback fires outside the lock, and only when something was actually added.
        if (changed && mCallback != null) {
            mCallback.onSelectChanged();
        }
        return changed;
    }

    /**
     * 取消选择一个对应的选项.
     *
     * @param position 对应的数据位置, 从0开始
     * @return 总是返回 true
     */
    public boolean unselect(int position) {
        SELECT_IDENTITY_TYPE identity = getIdentityByDataPosition(position);
        synchronized (mSelectChangeLocker) {
            // `List.remove(Object)` drops only the first matching element. Removing an identity
            // that was not selected leaves both collections unchanged.
            mSelectedIdentitySet.remove(identity);
            mSelectedIdentityList.remove(identity);
        }
        // Fires even when the identity was not selected, so listeners can be called with no real
        // change.
        if (mCallback != null) {
            mCallback.onSelectChanged();
        }
        return true;
    }

    /**
     * 判断一个选项是否已选.
     *
     * @param identity 选项的唯一标识值
     * @return true: 已选, false: 未选
     */
    public boolean isSelected(SELECT_IDENTITY_TYPE identity) {
        synchronized (mSelectChangeLocker) {
            return mSelectedIdentitySet.contains(identity);
        }
    }

    /**
     * 选择数转变回调接口.
     */
    public interface SelectCallback {

        /**
         * 当选择发生变化时调用.
         */
        void onSelectChanged();
    }

    /**
     * 全选完成回调接口.
     */
    public interface SelectAllCallback {

        /**
         * 当全选完成时调用.
         */
        void onSelectAllComplete();
    }
}
