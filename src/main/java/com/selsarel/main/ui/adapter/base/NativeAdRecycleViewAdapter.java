/*
 * Base RecyclerView adapter that interleaves native ad rows with data rows after an optional block
 * of headers. Ads sit at adapter position firstAdPosition and then every adFrequency slots. The
 * static getAdCount, isAdPosition and getDataPosition helpers translate between adapter and data
 * positions, and the adapter, its data holders and the diff callback all call them with the same
 * three layout values. Ads load lazily on bind: a placeholder shows while a presenter waits in the
 * pending map, and its load callback moves it to the loaded map and rebinds that position. Cached
 * presenters are keyed by adapter position and released by destroy and refreshCachedAd.
 */
package com.selsarel.main.ui.adapter.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotra.core.Ads;
import com.velvotra.core.model.AdType;
import com.velvotra.director.NativeAdViewIdsGenerator;
import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NativeAdRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final ThLog gDebug = ThLog.createCommonLogger("NativeAdRecycleViewAdapter");

    private final String mAdScene;
    protected int mAdFrequency;
    private int mFirstAdPosition;
    /**
     * View type for ad rows; header and data view types must not use this value.
     */
    public static final int AD_ITEM = -1;
    /**
     * Presenters still loading, keyed by adapter position. A key present here stops a second load
     * for the same slot.
     */
    private final Map<Integer, Ads.NativeAdPresenter> mPendingAdItemMap = new HashMap<>();
    /**
     * Presenters whose load callback has fired, keyed by adapter position and shown on the next
     * bind of that slot.
     */
    private final Map<Integer, Ads.NativeAdPresenter> mLoadedAdItemMap = new HashMap<>();

    /**
     * While true, binding an ad row that has no loaded ad shows only the placeholder and starts no
     * load.
     */
    private boolean mDelayLoadAd;

    public NativeAdRecycleViewAdapter(String adScene, int firstAdPosition, int adFrequency) {
        mAdScene = adScene;
        mFirstAdPosition = firstAdPosition;
        mAdFrequency = adFrequency;
    }

    public abstract int getDataViewType(int dataPosition);

    public abstract void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int dataPosition);

    /**
     * The default payload bind ignores the payloads and does a full data bind; subclasses override
     * it to apply partial updates.
     */
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int dataPosition, List<Object> payloads) {
        onBindDataViewHolder(holder, dataPosition);
    }

    public abstract int getDataCount();

    /**
     * Returns NO_ID unless overridden, so stable ids need an override.
     */
    public long getDataId(int dataPosition) {
        return RecyclerView.NO_ID;
    }

    public int getHeaderCount() {
        return 0;
    }

    public int getHeaderItemViewType(int position) {
        return 0;
    }

    public boolean isHeaderViewType(int viewType) {
        return false;
    }

    public HeaderViewHolder onCreateHeaderViewViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Override by subclass
        return null;
    }

    public void onBindHeaderView(HeaderViewHolder headerViewHolder, final int position) {
        // Override by subclass
    }

    public int getAdCount(int dataCount) {
        return getAdCount(dataCount, mFirstAdPosition, mAdFrequency, getHeaderCount());
    }

    private static int getAdCount(int dataCount, int firstAdPosition, int adFrequency, int headersCount) {
        // firstAdPosition minus the headers is the number of data items before the first ad slot.
        // position is therefore how many data items come after that slot.
        int position = dataCount - (firstAdPosition - headersCount);
        if (position <= 0 || adFrequency == 0) {
            return 0;
        } else {
            // Each ad is followed by adFrequency - 1 data rows, so this is a ceiling division, and
            // an ad is counted only when at least one data item follows it. Example: 10 items,
            // first ad 3, frequency 5 and no headers give 7 items past the slot; 7/4 rounded up is
            // 2 ads, at positions 3 and 8.
            if (position % (adFrequency - 1) == 0) {
                return position / (adFrequency - 1);
            } else {
                return position / (adFrequency - 1) + 1;
            }
        }
    }

    public int getAdCount() {
        int dataCount = getDataCount();
        return getAdCount(dataCount);
    }

    public abstract NativeAdViewHolder onCreateAdViewHolder(@NonNull ViewGroup parent, int viewType);

    public void onBindAdView(NativeAdViewHolder adViewHolder, int position) {
        gDebug.d("onBindAdView, position: " + position + ", class: " + getClass().getSimpleName());
        // The holder may be recycled from another ad row, so its container is cleared before
        // anything is shown.
        adViewHolder.resetViews();
        // With no scene, or when ads should not show, the row stays empty and hidden.
        if (mAdScene != null && Ads.getInstance().shouldShowAd(AdType.Native, mAdScene)) {
            Ads.NativeAdPresenter adItem = mLoadedAdItemMap.get(position);
            if (adItem != null) {
                adViewHolder.showAd(adItem, mAdScene);
            } else {
                adViewHolder.showPlaceholderView();
                // A load is already running for this slot, and its callback will rebind it.
                if (mPendingAdItemMap.containsKey(position)) {
                    gDebug.d("mPendingAdItemMap contain position, position: " + position + ", class: " + getClass().getSimpleName());
                    return;
                }
                if (mDelayLoadAd) {
                    gDebug.d("delay load ad is true, cancel load ad, class: " + getClass().getSimpleName());
                    return;
                }

                gDebug.d("load native, class: " + getClass().getSimpleName());

                // The callback looks the slot up in the pending map instead of capturing item, and
                // does nothing if the slot is no longer pending. Otherwise it promotes the
                // presenter and rebinds the slot so showAd runs.
                Ads.NativeAdPresenter item = Ads.getInstance().loadNativeAd(() -> {
                    Ads.NativeAdPresenter nativeAdPresenter = mPendingAdItemMap.get(position);
                    if (nativeAdPresenter != null) {
                        mPendingAdItemMap.remove(position);
                        mLoadedAdItemMap.put(position, nativeAdPresenter);
                        notifyItemChanged(position);
                    }
                });
                // A null presenter is not recorded, so the next bind of this slot tries again.
                if (item != null) {
                    mPendingAdItemMap.put(position, item);
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDelayLoadAdEnabled(boolean delayLoadAd) {
        if (mDelayLoadAd != delayLoadAd) {
            gDebug.d("delayLoadAd changed: " + delayLoadAd + ", class: " + getClass().getSimpleName());
            mDelayLoadAd = delayLoadAd;
            // Only re-enabling needs a rebind, so that placeholder rows start the loads that were
            // skipped.
            if (!mDelayLoadAd) {
                notifyDataSetChanged();
            }
        }
    }

    public void refreshCachedAd() {
        // The keys are copied before clearCachedAd empties both maps. Each of those rows is then
        // rebound, shows a placeholder and starts a fresh load.
        List<Integer> keys = new ArrayList<>(mPendingAdItemMap.keySet());

        keys.addAll(mLoadedAdItemMap.keySet());
        // clear all pending/loaded ads
        clearCachedAd();

        // Refresh UI
        int count = keys.size();
        for (int i = 0; i < count; i++) {
            int key = keys.get(i);
            notifyItemChanged(key);
        }
    }

    private void clearCachedAd() {
        // Each presenter is destroyed before its map is cleared.
        for (Ads.NativeAdPresenter pendingAdItem : mPendingAdItemMap.values()) {
            if (pendingAdItem != null) {
                pendingAdItem.destroy();
            }
        }
        mPendingAdItemMap.clear();

        for (Ads.NativeAdPresenter loadedAdItem : mLoadedAdItemMap.values()) {
            if (loadedAdItem != null) {
                loadedAdItem.destroy();
            }
        }
        mLoadedAdItemMap.clear();
    }

    public void destroy() {
        clearCachedAd();
    }

    public boolean isAdPosition(int position) {
        return isAdPosition(position, mFirstAdPosition, mAdFrequency);
    }

    /**
     * Uses adapter positions and checks every adFrequency slots from firstAdPosition. For example,
     * with first 3 and frequency 5, the ads are at 3, 8 and 13. A frequency of 0 means no ads.
     */
    private static boolean isAdPosition(int position, int firstAdPosition, int adFrequency) {
        return adFrequency != 0 && position >= firstAdPosition && (position - firstAdPosition) % adFrequency == 0;
    }

    public static int getDataPosition(int position, int firstAdPosition, int adFrequency, int headerCount) {
        if (position < 0) {
            return -1;
        }
        int result;
        if (position < headerCount) {
            return -1;
        }

        int dataPosition = -1;
        if (isAdPosition(position, firstAdPosition, adFrequency)) {
            gDebug.e("isAdPosition = true");
            return dataPosition;
        }
        // With ads off, or before the first ad slot, only the headers are skipped.
        if (adFrequency == 0 || position < firstAdPosition) {
            result = position - headerCount;
        } else {
            // Subtracts the ads at or before position. Example: with first 3, frequency 5 and no
            // headers, position 9 has (9-3)/5+1 = 2 ads before it, so its data position is 7.
            result = position - ((position - firstAdPosition) / adFrequency + 1) - headerCount;
        }
        return result;
    }

    /**
     * Position is the adapter position; returns -1 for header and ad positions
     */
    public int getDataPosition(int position) {
        return getDataPosition(position, mFirstAdPosition, mAdFrequency, getHeaderCount());
    }

    /**
     * Position is the position from data
     */
    public int getPosition(int dataPosition) {
        int position = dataPosition;
        if (mAdFrequency == 0) {
            // With ads off, only the headers shift the position.
            return position + getHeaderCount();
        }
        // The inverse of getDataPosition: getAdCount(dataPosition + 1) counts the ads placed
        // before this item. Example: data 7 with first 3, frequency 5 and no headers gives 8-3 =
        // 5, which rounds up to 2 ads, so the adapter position is 9.
        return position + getAdCount(position + 1) + getHeaderCount();
    }

    @Override
    public final int getItemViewType(int position) {
        // Headers are checked first, then ads. isAdPosition ignores headers, so firstAdPosition is
        // an adapter position that already counts them.
        if (isHeaderViewPosition(position)) {
            return getHeaderItemViewType(position);
        }
        if (isAdPosition(position)) {
            return AD_ITEM;
        }

        int dataPosition = getDataPosition(position);
        return getDataViewType(dataPosition);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (isHeaderViewType(viewType)) {
            holder = onCreateHeaderViewViewHolder(parent, viewType);
        } else if (viewType == AD_ITEM) {
            holder = onCreateAdViewHolder(parent, viewType);
        } else {
            DataViewHolder dataViewHolder = onCreateDataViewHolder(parent, viewType);
            // Data holders keep their own copy of the layout values so they can compute their data
            // position. Holders created before a later setAdFrequency or setFirstAdPosition keep
            // the old values.
            dataViewHolder.setAdFrequency(mAdFrequency);
            dataViewHolder.setFirstAdPosition(mFirstAdPosition);
            dataViewHolder.setHeaderCount(getHeaderCount());
            holder = dataViewHolder;
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Partial rebinds with payloads are dropped for ad rows and passed to data rows. Header
        // holders are rebound as headers.
        if (payloads.isEmpty() || holder instanceof HeaderViewHolder) {
            onBindViewHolder(holder, position);
        } else {
            // If this is an AD item, don't do anything
            if (holder instanceof NativeAdViewHolder) {
                return;
            }

            int dataPosition = getDataPosition(position);
            onBindDataViewHolder(holder, dataPosition, payloads);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NativeAdViewHolder) {
            NativeAdViewHolder adViewHolder = (NativeAdViewHolder) holder;
            onBindAdView(adViewHolder, position);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            onBindHeaderView(headerViewHolder, position);
        } else {
            int dataPosition = getDataPosition(position);
            onBindDataViewHolder(holder, dataPosition);
        }
    }

    @Override
    public final int getItemCount() {
        // The total is the data rows, the ads that fit among them, and the headers.
        int i = getDataCount() + getAdCount() + getHeaderCount();
        return i;
    }

    @Override
    public final long getItemId(int position) {
        if (isHeaderViewPosition(position)) {
            // Headers and ads get ids from their position scaled by -100 and -1000, so an ad at
            // position 8 gets -8000.
            return position * -100L;
        }
        if (isAdPosition(position)) {
            return position * -1000L;
        }
        int dataPosition = getDataPosition(position);
        return getDataId(dataPosition);
    }

    private boolean isHeaderViewPosition(int position) {
        return getHeaderCount() > 0 && position < getHeaderCount();
    }

    /**
     * Override by subclass
     */
    public abstract DataViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Changes ad placement only for later layout calls; nothing is rebound here.
     */
    public void setAdFrequency(int adFrequency) {
        mAdFrequency = adFrequency;
    }

    public void setFirstAdPosition(int firstAdPosition) {
        mFirstAdPosition = firstAdPosition;
    }

    @SuppressWarnings("unused")
    public int getFirstAdPosition() {
        return mFirstAdPosition;
    }

    /**
     * Implement by subclass for call getDataPosition
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder {
        private int mAdFrequency;
        private int mFirstAdPosition;
        private int mHeaderViewCount;

        public void setAdFrequency(int adFrequency) {
            mAdFrequency = adFrequency;
        }

        public void setFirstAdPosition(int firstAdPosition) {
            mFirstAdPosition = firstAdPosition;
        }

        public void setHeaderCount(int headerCount) {
            mHeaderViewCount = headerCount;
        }

        public DataViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public int getDataPosition() {
            // getBindingAdapterPosition is -1 when the holder is not bound, and getDataPosition
            // maps that to -1.
            return NativeAdRecycleViewAdapter.getDataPosition(getBindingAdapterPosition(), mFirstAdPosition, mAdFrequency, mHeaderViewCount);
        }
    }

    public static abstract class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public abstract static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        private final ViewGroup mAdLayout;
        private final Context mContext;

        private final NativeAdViewIdsGenerator mNativeAdViewIdsGenerator;

        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            // Both abstract getters are called from this constructor, before subclass fields are
            // assigned, so their implementations must not depend on those fields.
            mAdLayout = itemView.findViewById(getAdContainerResId());
            mNativeAdViewIdsGenerator = getNativeAdViewIdsGenerator();
        }

        public ViewGroup getAdContainer() {
            return mAdLayout;
        }

        public Context getContext() {
            return mContext;
        }

        public abstract NativeAdViewIdsGenerator getNativeAdViewIdsGenerator();

        @IdRes
        public abstract int getAdContainerResId();

        public void resetViews() {
            // showPlaceholderView or showAd makes the container visible again.
            mAdLayout.setVisibility(View.GONE);
            mAdLayout.removeAllViews();
        }

        public void showPlaceholderView() {
            // The container becomes visible only if the generator filled it.
            boolean fillResult = mNativeAdViewIdsGenerator.fillWithPlaceholder(mContext, mAdLayout);
            if (fillResult) {
                mAdLayout.setVisibility(View.VISIBLE);
            }
        }

        public void showAd(Ads.NativeAdPresenter adItem, String adScene) {
            // A presenter that is missing or not ready leaves the container as it is, which after
            // resetViews means hidden and empty.
            if (adItem == null || !adItem.isAdReady()) {
                return;
            }
            mAdLayout.setVisibility(View.VISIBLE);
            // Removes the placeholder before the ad view is added.
            mAdLayout.removeAllViews();

            ViewGroup nativeAdView = mAdLayout;
            gDebug.d("show native, adScene: " + adScene + ", scene: " + getClass().getSimpleName());
            adItem.showAd(nativeAdView, mNativeAdViewIdsGenerator.create(), adScene, new Ads.ShowNativeAdCallback() {
                @Override
                public void onAdFailedToShow() {
                    // A failed show hides the row's ad area.
                    mAdLayout.setVisibility(View.GONE);
                }

            });
        }
    }

    /**
     * Diffs lists that contain ads by wrapping data-only comparisons. The same three values map
     * both the old and the new list.
     */
    public abstract static class DataDiffCallback extends DiffUtil.Callback {
        private final int mFirstAdPosition;
        private final int mAdFrequency;
        private final int mHeaderCount;

        public DataDiffCallback(int firstAdPosition, int adFrequency, int headerCount) {
            mFirstAdPosition = firstAdPosition;
            mAdFrequency = adFrequency;
            mHeaderCount = headerCount;
        }

        private int getAdCount(int dataCount) {
            return NativeAdRecycleViewAdapter.getAdCount(dataCount, mFirstAdPosition, mAdFrequency, mHeaderCount);
        }

        private boolean isAdPosition(int position) {
            return NativeAdRecycleViewAdapter.isAdPosition(position, mFirstAdPosition, mAdFrequency);
        }

        private int getDataPosition(int position) {
            return NativeAdRecycleViewAdapter.getDataPosition(position, mFirstAdPosition, mAdFrequency, mHeaderCount);
        }

        @Override
        public int getOldListSize() {
            int oldListSize = getOldDataListSize();
            // Sizes count data plus ads; headers are not added.
            return oldListSize + getAdCount(oldListSize);
        }

        @Override
        public int getNewListSize() {
            int newListSize = getNewDataListSize();
            return newListSize + getAdCount(newListSize);
        }

        public abstract int getOldDataListSize();

        public abstract int getNewDataListSize();

        public abstract boolean areDataTheSame(int oldItemPosition, int newItemPosition);

        public abstract boolean areDataContentsTheSame(int oldItemPosition, int newItemPosition);

        public abstract Object getDataChangePayload(int oldItemPosition, int newItemPosition);

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            boolean oldIsAd = isAdPosition(oldItemPosition);
            boolean newIsAd = isAdPosition(newItemPosition);
            if (!oldIsAd && !newIsAd) {
                int oldDataPosition = getDataPosition(oldItemPosition);
                int newDataPosition = getDataPosition(newItemPosition);
                return areDataTheSame(oldDataPosition, newDataPosition);
            }
            // Ad slots match only at the same adapter position, and an ad never matches a data
            // row.
            if (oldIsAd && newIsAd) {
                return oldItemPosition == newItemPosition;
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            boolean oldIsAd = isAdPosition(oldItemPosition);
            boolean newIsAd = isAdPosition(newItemPosition);
            if (!oldIsAd && !newIsAd) {
                int oldDataPosition = getDataPosition(oldItemPosition);
                int newDataPosition = getDataPosition(newItemPosition);
                return areDataContentsTheSame(oldDataPosition, newDataPosition);
            }
            if (oldIsAd && newIsAd) {
                return oldItemPosition == newItemPosition;
            }
            return false;
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            boolean oldIsAd = isAdPosition(oldItemPosition);
            boolean newIsAd = isAdPosition(newItemPosition);
            if (!oldIsAd && !newIsAd) {
                int oldDataPosition = getDataPosition(oldItemPosition);
                int newDataPosition = getDataPosition(newItemPosition);
                return getDataChangePayload(oldDataPosition, newDataPosition);
            }
            // Ad rows, and pairs of an ad and a data row, send no payload.
            return null;
        }
    }

}
