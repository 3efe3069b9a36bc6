/*
 * Lays out a RecyclerView list that mixes native ad slots with a subclass's data items, plus an
 * optional header at adapter position 0 and an optional bottom row at the last position. Static
 * position math converts between adapter positions and data indices from a first ad position and a
 * frequency, and the nested DiffUtil callback reuses it; ads fall at firstAdPosition and every
 * adFrequency positions after it. Binding an ad slot starts a load through Ads and caches the
 * presenter per adapter position, first as pending and then as loaded. A holder map lets the load
 * callback draw into the holder still showing that slot. Subclasses supply the data count, data
 * view types and holders, while the item count, view type, id, creation and binding overrides are
 * final.
 */
package com.velvotra.director.adapter;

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
import com.velvotra.director.NativeAdViewIdsGenerator;
import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NativeAdRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved negative view types that onCreateViewHolder dispatches on; getDataViewType has to
     * return other values, or data rows would be created as header, ad or bottom holders.
     */
    public static final int VIEW_TYPE_HEADER = -2;
    public static final int VIEW_TYPE_AD = -1;
    public static final int VIEW_TYPE_BOTTOM = -3;
    private static final ThLog gDebug = ThLog.createCommonLogger("NativeAdRecycleViewAdapter");
    /**
     * Presenters whose load has started but not yet called back, keyed by adapter position rather
     * than by data item, so a cached ad stays with its slot number.
     */
    private final Map<Integer, Ads.NativeAdPresenter> mPendingAdItemMap = new HashMap<>();
    /**
     * Presenters whose load has completed, keyed by adapter position; onBindAdView shows these
     * directly instead of loading again.
     */
    private final Map<Integer, Ads.NativeAdPresenter> mLoadedAdItemMap = new HashMap<>();
    /**
     * Holder waiting to display the ad for a position. It is registered only when a load starts
     * and dropped on recycle or rebind, so a late callback either draws into the right view or
     * falls back to notifyItemChanged.
     */
    private final Map<Integer, NativeAdViewHolder> mNativeAdViewHolderMap = new HashMap<>();
    /**
     * Adapter positions from one ad to the next, leaving adFrequency - 1 data rows between two
     * ads; 0 disables ads.
     */
    protected int mAdFrequency = 0;
    private String mAdScene;
    /**
     * Absolute adapter position of the first ad, counting the header row; -1 after hideAds
     * disables ads.
     */
    private int mFirstAdPosition;
    /**
     * While true, unloaded ad slots show only a placeholder and no load is started.
     */
    private boolean mDelayLoadAd;

    /**
     * Fields are assigned before the checks, so rejected values stay stored after the exception.
     * Frequency 1 is rejected because getAdCount divides by adFrequency - 1; frequency 0 passes
     * and shows no ads. With a header, position 0 belongs to the header, so the first ad has to
     * come later. No change notification is sent here.
     */
    public void showAds(String adScene, int firstAdPosition, int adFrequency) {
        mAdScene = adScene;
        mFirstAdPosition = firstAdPosition;
        mAdFrequency = adFrequency;
        if (adFrequency < 0) {
            throw new IllegalArgumentException("adFrequency must be greater than 0");
        } else if (adFrequency == 1) {
            throw new IllegalArgumentException("adFrequency must be greater than 1");
        } else if (adFrequency > 0 && firstAdPosition < 0) {
            throw new IllegalArgumentException("firstAdPosition must be greater than 0 when adFrequency is greater than 0");
        } else if (adFrequency > 0 && hasHeaderView() && mFirstAdPosition == 0) {
            throw new IllegalArgumentException("firstAdPosition must be greater than 0 when hasHeaderView is true");
        }
    }

    /**
     * Sets values that the position math treats as ads off; cached presenters are kept and no
     * notification is sent.
     */
    public void hideAds() {
        mFirstAdPosition = -1;
        mAdFrequency = 0;
    }

    /**
     * Translates a data index to its adapter position, so the caller's index skips the header and
     * any ads before it.
     */
    public void notifyDataChanged(int dataPosition) {
        notifyItemChanged(getPosition(dataPosition));
    }

    public void notifyDataChanged(int dataPosition, @Nullable Object payload) {
        notifyItemChanged(getPosition(dataPosition), payload);
    }

    /**
     * Payload-aware hook; by default it ignores the payloads and performs a full data bind.
     */
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int dataPosition, List<Object> payloads) {
        onBindDataViewHolder(holder, dataPosition);
    }

    /**
     * Counts the ad slots needed for dataListSize data items. Items before the first ad are
     * subtracted, then one ad goes before each started group of adFrequency - 1 items, so an ad is
     * counted only when a data item follows it. Example without header, first 2, frequency 4, 10
     * items: 10 - 2 = 8 and 8 % 3 = 2, so 1 + 8 / 3 = 3 ads, at positions 2, 6 and 10. With a
     * header, the header fills one leading slot, so only firstAdPosition - 1 items precede the
     * first ad.
     */
    private static int getAdCount(int dataListSize, int firstAdPosition, int adFrequency, boolean hasHeaderView) {
        if (adFrequency <= 0 || firstAdPosition < 0) {
            return 0;
        }

        if (hasHeaderView) {
            dataListSize -= firstAdPosition - 1;
        } else {
            dataListSize -= firstAdPosition;
        }

        if (dataListSize <= 0) {
            return 0;
        }

        if (dataListSize % (adFrequency - 1) == 0) {
            return dataListSize / (adFrequency - 1);
        }
        return 1 + dataListSize / (adFrequency - 1);
    }

    public int getAdCount(int dataCount) {
        return getAdCount(dataCount, mFirstAdPosition, mAdFrequency, hasHeaderView());
    }

    public int getAdCount() {
        return getAdCount(getDataCount());
    }

    /**
     * Total rows are data plus ad slots plus the optional header and bottom rows; the bottom row
     * is always at this count minus one.
     */
    @Override
    public final int getItemCount() {
        return getDataCount()
                + getAdCount()
                + (hasHeaderView() ? 1 : 0)
                + (hasBottomView() ? 1 : 0);
    }

    /**
     * Only a change has an effect. Turning delay off rebinds everything, so ad slots that were
     * bound while delayed, and showed only placeholders, start loading.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setDelayLoadAdEnabled(boolean delayLoadAd) {
        if (mDelayLoadAd == delayLoadAd) {
            return;
        }

        mDelayLoadAd = delayLoadAd;
        if (!mDelayLoadAd) {
            notifyDataSetChanged();
        }
    }

    /**
     * Positions are copied before clearCachedAd empties both maps. Rebinding each one then starts
     * a fresh load in onBindAdView, because no cached or pending presenter remains for it.
     */
    public void refreshCachedAd() {
        List<Integer> cachePositionList = new ArrayList<>(mPendingAdItemMap.keySet());
        cachePositionList.addAll(mLoadedAdItemMap.keySet());
        clearCachedAd();
        for (Integer position : cachePositionList) {
            notifyItemChanged(position);
        }
    }

    /**
     * Destroys every cached presenter, skipping nulls, then empties both maps. A load that
     * completes afterwards finds nothing in the pending map, so its callback does nothing.
     */
    private void clearCachedAd() {
        for (Ads.NativeAdPresenter presenter : mPendingAdItemMap.values()) {
            if (presenter != null) {
                presenter.destroy();
            }
        }
        mPendingAdItemMap.clear();
        for (Ads.NativeAdPresenter presenter : mLoadedAdItemMap.values()) {
            if (presenter != null) {
                presenter.destroy();
            }
        }
        mLoadedAdItemMap.clear();
    }

    /**
     * Releases all cached presenters; the holder map is left as is.
     */
    public void destroy() {
        clearCachedAd();
    }

    public boolean isAdPosition(int position) {
        return isAdPosition(position, mFirstAdPosition, mAdFrequency, getItemCount(), hasHeaderView(), hasBottomView());
    }

    public boolean isHeaderPosition(int position) {
        return hasHeaderView() && position == 0;
    }

    public boolean isBottomPosition(int position) {
        return hasBottomView() && position == getItemCount() - 1;
    }

    /**
     * Ads sit at firstAdPosition and then every adFrequency positions, and the result depends only
     * on position, firstAdPosition and adFrequency. Example with first 2, frequency 4: positions
     * 2, 6 and 10 are ads, and 3 to 5 are not. A negative first position or a non-positive
     * frequency means no ads.
     */
    public static boolean isAdPosition(int position, int firstAdPosition, int adFrequency, int itemCount, boolean hasHeaderView, boolean hasBottomView) {
        if (firstAdPosition < 0 || adFrequency <= 0) {
            return false;
        }

        if (position < firstAdPosition) {
            return false;
        }

        if (position == firstAdPosition) {
            return true;
        }

        if ((position - firstAdPosition) % adFrequency == 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns -1 for positions outside the list and for header, bottom and ad rows, and logs an
     * error for ad rows.
     */
    public static int getDataPosition(int position, int firstAdPosition, int adFrequency, int itemCount, boolean hasHeaderView, boolean hasBottomView) {
        if (position < 0) {
            return -1;
        }

        if (hasHeaderView && position < 1) {
            return -1;
        }

        if (position >= itemCount) {
            return -1;
        }

        if (hasBottomView && position >= itemCount - 1) {
            return -1;
        }

        if (isAdPosition(position, firstAdPosition, adFrequency, itemCount, hasHeaderView, hasHeaderView)) {
            gDebug.e("isAdPosition = true");
            return -1;
        }

        // Without ads, only the header shifts data indices.
        if (firstAdPosition < 0 || adFrequency <= 0) {
            return position - (hasHeaderView ? 1 : 0);
        }

        // Rows before the first ad have no ad ahead of them.
        if (position < firstAdPosition) {
            return position - (hasHeaderView ? 1 : 0);
        }

        // Subtracts the ad at firstAdPosition, the later ads up to this position, and the header.
        // Example without header, first 2, frequency 4, position 7: 7 - 5 / 4 - 1 = 5, the sixth
        // data item. With a header, the same row gives 4.
        return position - (position - firstAdPosition) / adFrequency - 1 - (hasHeaderView ? 1 : 0);
    }

    public int getDataPosition(int position) {
        return getDataPosition(position, mFirstAdPosition, mAdFrequency, getItemCount(), hasHeaderView(), hasBottomView());
    }

    /**
     * Inverse of getDataPosition: getAdCount(dataPosition + 1) counts the ads placed before this
     * item among the first dataPosition + 1 items. Example without header, first 2, frequency 4,
     * data index 5: 6 - 2 = 4 gives 1 + 4 / 3 = 2 ads, so the position is 7.
     */
    public int getPosition(int dataPosition) {
        if (mAdFrequency == 0 || mFirstAdPosition < 0) {
            return dataPosition + (hasHeaderView() ? 1 : 0);
        }

        return dataPosition + getAdCount(dataPosition + 1) + (hasHeaderView() ? 1 : 0);
    }

    public abstract int getDataCount();

    /**
     * Default id for every data row; getItemId uses it for all rows that are not header, bottom or
     * ad.
     */
    public long getDataId(int dataPosition) {
        return -1;
    }

    public abstract int getDataViewType(int dataPosition);

    public abstract NativeAdViewHolder onCreateAdViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract DataViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int dataPosition);

    /**
     * The default header factory returns null, so a subclass returning true here needs to supply a
     * header holder as well.
     */
    public boolean hasHeaderView() {
        return false;
    }

    public HeaderViewHolder onCreateHeaderViewViewHolder(@NonNull ViewGroup parent) {
        return null;
    }

    public void onBindHeaderViewHolder(@NonNull RecyclerView.ViewHolder holder) {

    }

    /**
     * The default bottom factory returns null, so a subclass returning true here needs to supply a
     * bottom holder as well.
     */
    public boolean hasBottomView() {
        return false;
    }

    public BottomViewHolder onCreateBottomViewViewHolder(@NonNull ViewGroup parent) {
        return null;
    }

    public void onBindBottomViewHolder(@NonNull RecyclerView.ViewHolder holder) {

    }

    /**
     * Header is checked before bottom, and both before ads, so a position that matches several
     * kinds gets the first match. Data rows take their type from the subclass using the translated
     * data index.
     */
    @Override
    public final int getItemViewType(int position) {
        if (hasHeaderView() && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        if (hasBottomView() && position == getItemCount() - 1) {
            return VIEW_TYPE_BOTTOM;
        }
        if (isAdPosition(position)) {
            return VIEW_TYPE_AD;
        } else {
            return getDataViewType(getDataPosition(position));
        }
    }

    /**
     * Header and bottom rows have fixed negative ids. An ad id is derived from its position, so
     * position 6 gives -6000 and the id changes when the slot moves.
     */
    @Override
    public final long getItemId(int position) {
        if (hasHeaderView() && position == 0) {
            return -10L;
        }
        if (hasBottomView() && position == getItemCount() - 1) {
            return -100L;
        }
        if (isAdPosition(position)) {
            return position * -1000L;
        } else {
            return getDataId(getDataPosition(position));
        }
    }

    /**
     * Dispatches on the reserved types; any other type is treated as a data type.
     */
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return onCreateHeaderViewViewHolder(parent);
        } else if (viewType == VIEW_TYPE_BOTTOM) {
            return onCreateBottomViewViewHolder(parent);
        } else if (viewType == VIEW_TYPE_AD) {
            return onCreateAdViewHolder(parent, viewType);
        } else {
            return onCreateDataViewHolder(parent, viewType);
        }
    }

    /**
     * Non-empty payloads reach only DataViewHolder rows, as a partial bind; ad, header and bottom
     * holders skip payload updates entirely.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof DataViewHolder) {
                onBindDataViewHolder(holder, getDataPosition(position), payloads);
            }
        }
    }

    /**
     * The holder's class, not the view type, picks the bind path; any holder that is not an ad,
     * header or bottom holder is bound as data with the translated index.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NativeAdViewHolder) {
            onBindAdView((NativeAdViewHolder) holder, position);
        } else if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder(holder);
        } else if (holder instanceof BottomViewHolder) {
            onBindBottomViewHolder(holder);
        } else {
            onBindDataViewHolder(holder, getDataPosition(position));
        }
    }

    /**
     * Unregisters this holder from any slot it served before and resets its container, so a
     * recycled holder does not show an earlier ad. It then shows a loaded presenter or a
     * placeholder. A load starts only when none is pending for this slot and delay is off, and the
     * holder is registered for the slot only in that case.
     */
    public void onBindAdView(@NonNull NativeAdViewHolder holder, int position) {
        int oldPosition = holder.getOldPosition();
        // Old position 0 is not removed by key; the value removal below still drops an entry that
        // points to this holder.
        if (oldPosition > 0) {
            // remove old position object
            mNativeAdViewHolderMap.remove(oldPosition);
        }
        mNativeAdViewHolderMap.values().remove(holder);

        holder.resetViews();
        Ads.NativeAdPresenter loadedNativeAdPresenter = mLoadedAdItemMap.get(position);
        if (loadedNativeAdPresenter != null) {
            holder.showAd(loadedNativeAdPresenter, mAdScene);

        } else {
            holder.showPlaceholderView();
            if (!mPendingAdItemMap.containsKey(position) && !mDelayLoadAd) {
                // The callback moves the pending presenter to loaded and draws it into the holder
                // registered for the slot, or rebinds the slot when none is registered. It does
                // nothing when the pending entry is gone, as after clearCachedAd.
                Ads.NativeAdPresenter nativeAdPresenter = Ads.getInstance().loadNativeAd(() -> {
                    Ads.NativeAdPresenter presenter = mPendingAdItemMap.get(position);
                    if (presenter != null) {
                        mPendingAdItemMap.remove(position);
                        mLoadedAdItemMap.put(position, presenter);
                        NativeAdViewHolder viewHolder = mNativeAdViewHolderMap.get(position);
                        if (viewHolder != null) {
                            viewHolder.showAd(presenter, mAdScene);
                        } else {
                            notifyItemChanged(position);
                        }
                    }
                });
                // A null presenter is not cached, so the next bind of this slot tries to load
                // again.
                if (nativeAdPresenter != null) {
                    mPendingAdItemMap.put(position, nativeAdPresenter);
                }
                mNativeAdViewHolderMap.put(position, holder);
            }
        }
    }

    /**
     * Drops the registration so that a load completing later does not draw into a holder reused
     * for another row; an unbound holder reports -1 and removes nothing.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        if (position >= 0) {
            mNativeAdViewHolderMap.remove(position);
        }
    }

    /**
     * Unlike showAds, these setters skip validation and send no notification.
     */
    public void setAdFrequency(int adFrequency) {
        mAdFrequency = adFrequency;
    }

    public void setFirstAdPosition(int firstAdPosition) {
        mFirstAdPosition = firstAdPosition;
    }

    /**
     * DiffUtil callback that rebuilds the adapter's row layout for the old and new lists from one
     * shared first position and frequency, so ad rows are located the same way on both sides.
     * Subclasses supply list sizes, header and bottom presence, and comparisons by data index.
     */
    public abstract static class DataDiffCallback extends DiffUtil.Callback {
        private final int mFirstAdPosition;

        private final int mAdFrequency;

        private int getAdCount(int dataListSize, boolean hasHeaderView) {
            return NativeAdRecycleViewAdapter.getAdCount(dataListSize, mFirstAdPosition, mAdFrequency, hasHeaderView);
        }

        /**
         * Same sum as getItemCount, computed from the old side's size and flags.
         */
        private int getOldDataItemCount() {
            int oldDataListSize = getOldDataListSize();
            return oldDataListSize
                    + getAdCount(oldDataListSize, doesOldDataHasHeaderView())
                    + (doesOldDataHasBottomView() ? 1 : 0)
                    + (doesOldDataHasHeaderView() ? 1 : 0);
        }

        private int getNewDataItemCount() {
            int newChatMessageListSize = getNewDataListSize();
            return newChatMessageListSize
                    + getAdCount(newChatMessageListSize, doesNewDataHasHeaderView())
                    + (doesNewDataHasBottomView() ? 1 : 0)
                    + (doesNewDataHasHeaderView() ? 1 : 0);
        }

        private boolean isOldDataAdPosition(int position) {
            int oldDataItemCount = getOldDataItemCount();
            return isAdPosition(position, mFirstAdPosition, mAdFrequency, oldDataItemCount, doesOldDataHasHeaderView(), doesOldDataHasBottomView());
        }

        private boolean isNewDataAdPosition(int position) {
            int newChatMessageItemCount = getNewDataItemCount();
            return isAdPosition(position, mFirstAdPosition, mAdFrequency, newChatMessageItemCount, doesNewDataHasHeaderView(), doesNewDataHasBottomView());
        }

        private boolean isOldDataHeaderPosition(int position) {
            if (position != 0) {
                return false;
            }

            return doesOldDataHasHeaderView();
        }

        private boolean isNewDataHeaderPosition(int position) {
            if (position != 0) {
                return false;
            }

            return doesNewDataHasHeaderView();
        }

        private boolean isOldDataBottomPosition(int position) {
            if (!doesOldDataHasBottomView()) {
                return false;
            }

            return position == getOldDataItemCount() - 1;
        }

        private boolean isNewDataBottomPosition(int position) {
            if (!doesNewDataHasBottomView()) {
                return false;
            }

            return position == getNewDataItemCount() - 1;
        }

        private int getOldDataPosition(int position) {
            int oldDataItemCount = getOldDataItemCount();
            return NativeAdRecycleViewAdapter.getDataPosition(position, mFirstAdPosition, mAdFrequency, oldDataItemCount, doesOldDataHasHeaderView(), doesOldDataHasBottomView());
        }

        private int getNewDataPosition(int position) {
            int newDataItemCount = getNewDataItemCount();
            return NativeAdRecycleViewAdapter.getDataPosition(position, mFirstAdPosition, mAdFrequency, newDataItemCount, doesNewDataHasHeaderView(), doesNewDataHasBottomView());
        }

        public abstract int getOldDataListSize();

        public abstract int getNewDataListSize();

        public boolean doesOldDataHasHeaderView() {
            return false;
        }

        public boolean doesNewDataHasHeaderView() {
            return false;
        }

        public boolean areHeaderContentTheSame() {
            return true;
        }

        public boolean doesOldDataHasBottomView() {
            return false;
        }

        public boolean doesNewDataHasBottomView() {
            return false;
        }

        public boolean areBottomContentTheSame() {
            return true;
        }

        public abstract boolean areDataItemTheSame(int oldDataPosition, int newDataPosition);

        public abstract boolean areDataContentsTheSame(int oldDataPosition, int newDataPosition);

        public abstract Object getDataChangePayload(int oldDataPosition, int newDataPosition);


        public DataDiffCallback(int firstAdPosition, int adFrequency) {
            mFirstAdPosition = firstAdPosition;
            mAdFrequency = adFrequency;
        }

        @Override
        public int getOldListSize() {
            return getOldDataItemCount();
        }

        @Override
        public int getNewListSize() {
            return getNewDataItemCount();
        }

        /**
         * Header matches only header and bottom matches only bottom; ad rows match only ad rows at
         * the same position, and a mix of kinds never matches. Data rows are compared by data
         * index.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            boolean isOldHeader = isOldDataHeaderPosition(oldItemPosition);
            boolean isNewHeader = isNewDataHeaderPosition(newItemPosition);
            if (isOldHeader && isNewHeader) {
                return true;
            } else if (isOldHeader || isNewHeader) {
                return false;
            }

            boolean isOldBottom = isOldDataBottomPosition(oldItemPosition);
            boolean isNewBottom = isNewDataBottomPosition(newItemPosition);
            if (isOldBottom && isNewBottom) {
                return true;
            } else if (isOldBottom || isNewBottom) {
                return false;
            }

            boolean isOldAdPosition = isOldDataAdPosition(oldItemPosition);
            boolean isNewAdPosition = isNewDataAdPosition(newItemPosition);
            if (isOldAdPosition && isNewAdPosition) {
                return oldItemPosition == newItemPosition;
            } else if (isOldAdPosition || isNewAdPosition) {
                return false;
            }

            return areDataItemTheSame(getOldDataPosition(oldItemPosition), getNewDataPosition(newItemPosition));
        }

        /**
         * Same classification as areItemsTheSame; header and bottom contents defer to overridable
         * checks that default to equal.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            boolean isOldHeader = isOldDataHeaderPosition(oldItemPosition);
            boolean isNewHeader = isNewDataHeaderPosition(newItemPosition);
            if (isOldHeader && isNewHeader) {
                return areHeaderContentTheSame();
            } else if (isOldHeader || isNewHeader) {
                return false;
            }

            boolean isOldBottom = isOldDataBottomPosition(oldItemPosition);
            boolean isNewBottom = isNewDataBottomPosition(newItemPosition);
            if (isOldBottom && isNewBottom) {
                return areBottomContentTheSame();
            } else if (isOldBottom || isNewBottom) {
                return false;
            }

            boolean isOldAdPosition = isOldDataAdPosition(oldItemPosition);
            boolean isNewAdPosition = isNewDataAdPosition(newItemPosition);
            if (isOldAdPosition && isNewAdPosition) {
                return oldItemPosition == newItemPosition;
            } else if (isOldAdPosition || isNewAdPosition) {
                return false;
            }

            return areDataContentsTheSame(getOldDataPosition(oldItemPosition), getNewDataPosition(newItemPosition));
        }

        /**
         * Non-data rows get no payload, so DiffUtil rebinds them in full.
         */
        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            boolean isOldHeader = isOldDataHeaderPosition(oldItemPosition);
            boolean isNewHeader = isNewDataHeaderPosition(newItemPosition);
            boolean isOldBottom = isOldDataBottomPosition(oldItemPosition);
            boolean isNewBottom = isNewDataBottomPosition(newItemPosition);
            boolean isOldAdPosition = isOldDataAdPosition(oldItemPosition);
            boolean isNewAdPosition = isNewDataAdPosition(newItemPosition);
            if (isOldHeader || isNewHeader || isOldBottom || isNewBottom || isOldAdPosition || isNewAdPosition) {
                return null;
            }
            return getDataChangePayload(getOldDataPosition(oldItemPosition), getNewDataPosition(newItemPosition));
        }
    }

    public abstract static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private final Context mContext;
        private final ViewGroup mAdLayout;
        private final NativeAdViewIdsGenerator mNativeAdViewIdsGenerator;

        /**
         * The two abstract getters run during construction, when subclass instance fields are not
         * yet initialized.
         */
        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            mAdLayout = itemView.findViewById(getAdContainerResId());
            mNativeAdViewIdsGenerator = getNativeAdViewIdsGenerator();
        }

        @IdRes
        public abstract int getAdContainerResId();

        public abstract NativeAdViewIdsGenerator getNativeAdViewIdsGenerator();

        public Context getContext() {
            return mContext;
        }

        public ViewGroup getAdContainer() {
            return mAdLayout;
        }

        /**
         * Hides and empties the container; the adapter calls this before every ad bind.
         */
        public void resetViews() {
            mAdLayout.setVisibility(View.GONE);
            mAdLayout.removeAllViews();
        }

        /**
         * The container becomes visible only when the generator reports that it filled in a
         * placeholder.
         */
        public void showPlaceholderView() {
            if (mNativeAdViewIdsGenerator.fillWithPlaceholder(mContext, mAdLayout)) {
                mAdLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns without changes when the presenter is null or not ready, leaving whatever the
         * container shows; a failed display hides the container.
         */
        public void showAd(Ads.NativeAdPresenter nativeAdPresenter, String adScene) {
            if (nativeAdPresenter == null || !nativeAdPresenter.isAdReady()) {
                return;
            }

            mAdLayout.setVisibility(View.VISIBLE);
            mAdLayout.removeAllViews();
            nativeAdPresenter.showAd(mAdLayout, mNativeAdViewIdsGenerator.create(), adScene, new Ads.ShowNativeAdCallback() {
                @Override
                public void onAdFailedToShow() {
                    mAdLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    public static class DataViewHolder extends RecyclerView.ViewHolder {

        public DataViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Maps this holder's binding position through its adapter. It returns NO_POSITION when
         * bound to another kind of adapter, and -1 for rows that are not data.
         */
        public int getDataPosition() {
            RecyclerView.Adapter adapter = getBindingAdapter();
            if (adapter instanceof NativeAdRecycleViewAdapter) {
                return ((NativeAdRecycleViewAdapter) adapter).getDataPosition(getBindingAdapterPosition());
            }
            return RecyclerView.NO_POSITION;
        }
    }

    /**
     * Marker type that onBindViewHolder uses to route header rows.
     */
    public abstract static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Marker type that onBindViewHolder uses to route the bottom row.
     */
    public abstract static class BottomViewHolder extends RecyclerView.ViewHolder {

        public BottomViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
