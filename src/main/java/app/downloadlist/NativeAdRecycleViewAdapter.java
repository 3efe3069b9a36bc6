/*
 * Interleaves native ad slots into a RecyclerView list. After any headers, an ad occupies adapter
 * position firstAdPosition and every interval-th position after it, and data items fill the rest.
 * getItemCount, getItemViewType, getItemId and onBindViewHolder translate adapter positions into
 * data positions through computeDataPosition, and getAdapterPositionForData maps the other way.
 * Ads load during binding: a presenter waits in pendingAds until AdLoadedListener moves it to
 * loadedAds and rebinds the slot to show it. clearAds and refreshAds destroy presenters,
 * setDelayLoadAd holds back new loads, and AdDiffCallback applies a similar layout to DiffUtil
 * comparisons.
 */
package app.downloadlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.ads2.AdLayout;

import ads2.AdsManager;

import com.velvotra.core.model.AdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

public abstract class NativeAdRecycleViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Logger2 log =
            new Logger2("NativeAdRecycleViewAdapter");

    /**
     * Presenters still loading, keyed by the adapter position of their slot. A key here stops
     * bindAdViewHolder from starting a second load for that slot.
     */
    public final HashMap<Integer, AdsManager.NativeAdPresenter> pendingAds = new HashMap<>();
    /**
     * Presenters whose load finished, keyed by adapter position. bindAdViewHolder shows an ad from
     * here only once isAdReady is true.
     */
    public final HashMap<Integer, AdsManager.NativeAdPresenter> loadedAds = new HashMap<>();
    /**
     * Passed to shouldShowAd and showAd. When it is null, bindAdViewHolder leaves every ad slot
     * hidden and loads nothing.
     */
    public final String adScene;
    /**
     * Adapter position of the first ad slot, counted with headers included.
     */
    public int firstAdPosition;
    /**
     * Gap between consecutive ad slots in adapter positions. Every position mapping in this
     * adapter treats 0 as no ads at all.
     */
    public int interval;

    /**
     * While true, bindAdViewHolder still inflates the slot layout but starts no new load.
     */
    public boolean delayLoadAd;

    public abstract static class AdViewHolder
            extends RecyclerView.ViewHolder {

        public final AdLayout adLoader;

        public final Context context;
        public final ViewGroup adContainer;

        public AdViewHolder(@NonNull View adLoaderRoot) {
            super(adLoaderRoot);
            context = adLoaderRoot.getContext();
            adContainer = adLoaderRoot.findViewById(R.id.ll_ads);
            // createAdLoader runs inside this super constructor. context and adContainer are
            // already set at that point, but a subclass's own fields are not yet assigned.
            adLoader = this.createAdLoader();
        }

        public abstract AdLayout createAdLoader();
    }

    /**
     * View holder that stores the ad layout parameters (first ad position, interval
     * and header count) so that it can compute its own data position.
     */
    public static class PositionedViewHolder
            extends RecyclerView.ViewHolder {

        /**
         * These three values are copied from the adapter in onCreateViewHolder. Changing the
         * adapter's firstAdPosition or interval later does not reach holders that already exist.
         */
        public int firstAdPosition;
        public int interval;
        public int headerCount;

        public PositionedViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Maps the holder's current binding position, so it returns -1 for header and ad slots and
         * for a holder that is no longer bound.
         */
        public final int getDataPosition() {
            return computeDataPosition(
                    getBindingAdapterPosition(),
                    firstAdPosition,
                    interval,
                    headerCount
            );
        }
    }

    /**
     * Created only for view types that isFullSpan accepts, and bound only through
     * onBindPlaceholder.
     */
    public static abstract class PlaceholderViewHolder
            extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Compares lists with ads interleaved. Ad slots sit at every multiple of spanCount, including
     * 0, and match only themselves. Subclasses compare data items by data index only.
     */
    public static abstract class AdDiffCallback extends DiffUtil.Callback {

        /**
         * Used in place of the adapter's interval; there is no header offset or separate first-ad
         * position here.
         */
        public final int spanCount;

        public AdDiffCallback(int spanCount) {
            this.spanCount = spanCount;
        }

        /**
         * Whether the list position holds an ad slot, with an ad at every
         * multiple of the interval.
         */
        public final boolean isAdPosition(int adapterPosition) {
            return adapterPosition >= 0 && adapterPosition % spanCount == 0;
        }

        /**
         * Equivalent to computeDataPosition with the first ad at 0 and no headers. With spanCount
         * 5, position 7 has 7 / 5 + 1 = 2 ads before it, so its data index is 5.
         */
        public final int toDataIndex(int adapterPosition) {
            return computeDataPosition(adapterPosition, 0, spanCount, 0);
        }

        /**
         * Number of data items (without ads) in the old list.
         */
        public abstract int getOldDataCount();

        /**
         * Number of data items (without ads) in the new list.
         */
        public abstract int getNewDataCount();

        /**
         * Determines whether two data items represent the same object.
         */
        public abstract boolean isDataItemSame(int oldDataIndex, int newDataIndex);

        /**
         * Determines whether two data items have the same content.
         */
        public abstract boolean isDataContentSame(int oldDataIndex, int newDataIndex);

        /**
         * Provides a change payload for two data items, or null for a full rebind.
         */
        @Nullable
        public abstract Object getDataChangePayload(int oldDataIndex, int newDataIndex);

        @Override
        public final int getOldListSize() {
            int dataCount = getOldDataCount();
            return dataCount + calculateAdCount(dataCount);
        }

        @Override
        public final int getNewListSize() {
            int dataCount = getNewDataCount();
            return dataCount + calculateAdCount(dataCount);
        }

        /**
         * Number of ad slots needed for the given number of data items.
         */
        private int calculateAdCount(int dataCount) {
            // An empty or negative count needs no ad slot.
            if (dataCount <= 0) {
                return 0;
            }
            // Counts one ad per started group of spanCount - 1 items. For example, 9 items with
            // spanCount 5 give 9 / 4 = 2 with remainder 1, so 3 ads and a list size of 12.
            int spaceForContentBetweenAds = spanCount - 1;
            return dataCount % spaceForContentBetweenAds == 0
                    ? dataCount / spaceForContentBetweenAds
                    : dataCount / spaceForContentBetweenAds + 1;
        }

        @Override
        public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // 1. Check our constant ad spots first
            boolean isOldAd = isAdPosition(oldItemPosition);
            boolean isNewAd = isAdPosition(newItemPosition);

            if (isOldAd && isNewAd) {
                // Two ads are the same only at the same position.
                return oldItemPosition == newItemPosition;
            } else if (isOldAd != isNewAd) {
                return false; // One is an ad, one is data. Cannot be same.
            }

            // 2. Both are data items, compare them.
            int oldDataPos = toDataIndex(oldItemPosition);
            int newDataPos = toDataIndex(newItemPosition);
            return isDataItemSame(oldDataPos, newDataPos);
        }

        @Override
        public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            boolean isOldAd = isAdPosition(oldItemPosition);
            boolean isNewAd = isAdPosition(newItemPosition);

            // An ad slot keeps its content only at the same position. An ad is never the same as a
            // data item.
            if (isOldAd && isNewAd) {
                return oldItemPosition == newItemPosition;
            } else if (isOldAd != isNewAd) {
                return false;
            }

            // Both data. Compare their content.
            int oldDataPos = toDataIndex(oldItemPosition);
            int newDataPos = toDataIndex(newItemPosition);
            return isDataContentSame(oldDataPos, newDataPos);
        }

        @Override
        @Nullable
        public final Object getChangePayload(int oldItemPosition, int newItemPosition) {
            boolean isOldAd = isAdPosition(oldItemPosition);
            boolean isNewAd = isAdPosition(newItemPosition);

            // ads have no payloads.
            if (!isOldAd && !isNewAd) {
                int oldDataPos = toDataIndex(oldItemPosition);
                int newDataPos = toDataIndex(newItemPosition);
                return getDataChangePayload(oldDataPos, newDataPos);
            }
            // A null payload makes DiffUtil report a change without a payload, so the slot gets a
            // full bind.
            return null;
        }
    }

    /**
     * Maps an adapter position to its data position, or -1 for header and ad positions.
     */
    public static int computeDataPosition(int adapterPosition, int firstAdPosition, int interval, int headerCount) {
        // Negative positions include RecyclerView's NO_POSITION.
        if (adapterPosition < 0 || adapterPosition < headerCount) {
            return -1;
        }

        // Before the first ad, or with no ads, only the headers come first
        if (interval == 0 || adapterPosition < firstAdPosition) {
            return adapterPosition - headerCount;
        }

        // For example, with one header, firstAdPosition 2 and interval 5: position 1 is data 0,
        // position 2 is an ad, and position 4 has distance 2 and 2 / 5 + 1 = 1 ad, giving data 4 -
        // 1 - 1 = 2.
        int distanceAfterFirstAd = adapterPosition - firstAdPosition;
        // firstAdPosition itself, at distance 0, counts as an ad.
        boolean isAdPosition = distanceAfterFirstAd % interval == 0;
        if (isAdPosition) { // No data position for an ad
            log.debug("isAdPosition = true", null);
            return -1;
        }

        // It is a content item. Calculate its data offset.
        // 1. How many ads have been shown up to this position?
        int adCountBeforePos = (distanceAfterFirstAd / interval) + 1;

        // 2. Subtract the ads and headers from the adapter position to get the data index.
        return adapterPosition - adCountBeforePos - headerCount;
    }

    /**
     * dataPosition already excludes headers and ads.
     */
    public abstract void bindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int dataPosition);

    public abstract int getDataCount();


    /**
     * Returns -1 unless overridden. getItemId uses this value only for data rows.
     */
    public long getDataItemId(int dataPosition) {
        return -1L;
    }

    public abstract int getDataItemViewType(int dataPosition);

    public int getHeaderCount() {
        return 0;
    }

    public int getHeaderViewType() {
        return 0;
    }

    /**
     * Inverse of computeDataPosition. It works with the 1-based dataIndex and adds the ads in
     * front of it plus the headers. For example, with no headers, firstAdPosition 2 and interval
     * 5: data 6 has dataIndex 7 and distance 5, 5 / 4 rounded up gives 2 ads, so the adapter
     * position is 8.
     */
    public int getAdapterPositionForData(int dataPosition) {
        if (interval == 0) {
            return getHeaderCount() + dataPosition;
        } else {
            int dataIndex = dataPosition + 1;

            // This is how many data items fit before the first ad slot.
            int firstAdDataIndex = firstAdPosition - getHeaderCount();

            int adsBeforeThisDataIndex;
            // Items that fit before the first ad have no ad in front of them.
            if (dataIndex <= firstAdDataIndex) {
                adsBeforeThisDataIndex = 0;
            } else {
                int distanceAfterFirstAd = dataIndex - firstAdDataIndex;
                int spaceForContentBetweenAds = interval - 1;
                adsBeforeThisDataIndex = distanceAfterFirstAd % spaceForContentBetweenAds == 0
                        ? distanceAfterFirstAd / spaceForContentBetweenAds
                        : distanceAfterFirstAd / spaceForContentBetweenAds + 1;
            }

            return adsBeforeThisDataIndex + dataPosition + getHeaderCount();
        }
    }

    public NativeAdRecycleViewAdapter(String adScene, int firstAdPosition, int adInterval) {
        this.adScene = adScene;
        this.firstAdPosition = firstAdPosition;
        this.interval = adInterval;
    }

    public abstract AdViewHolder createAdViewHolder(@NonNull ViewGroup parent);

    /**
     * Returns null by default. onCreateViewHolder returns this result directly for every view type
     * that isFullSpan accepts, so a subclass enabling full span must supply a holder here.
     */
    public PlaceholderViewHolder createPlaceholderViewHolder(@NonNull ViewGroup parent) {
        return null;
    }

    public void onBindPlaceholder(PlaceholderViewHolder holder) {

    }

    public abstract @NonNull PositionedViewHolder createDataViewHolder(@NonNull ViewGroup parent,
                                                                      int viewType);

    @Override
    public final @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                     int viewType) {
        // This check runs before the ad check, so a subclass whose isFullSpan accepts -1 gets
        // placeholders in place of ad holders.
        if (isFullSpan(viewType)) {
            return createPlaceholderViewHolder(parent);
        }

        // Delegate native ads (view type -1) to the subclass
        if (viewType == -1) {
            return createAdViewHolder(parent);
        } else {

            PositionedViewHolder contentHolder = createDataViewHolder(parent, viewType);
            // The layout values are copied so PositionedViewHolder.getDataPosition can map its own
            // binding position.
            contentHolder.interval = this.interval;
            contentHolder.firstAdPosition = this.firstAdPosition;
            contentHolder.headerCount = getHeaderCount();
            return contentHolder;
        }
    }

    public boolean isFullSpan(int viewType) {
        return false;
    }

    /**
     * Headers get ids of position × -100 and ad slots get position × -1000. For example, header 2
     * gives -200 and an ad at position 7 gives -7000. Data rows use getDataItemId.
     */
    @Override
    public final long getItemId(int adapterPosition) {
        int headerCount = getHeaderCount();
        if (headerCount > 0 && adapterPosition < headerCount) {
            return (long) adapterPosition * -100L;
        } else if (interval != 0 && adapterPosition >= firstAdPosition &&
                (adapterPosition - firstAdPosition) % interval == 0) {
            return (long) adapterPosition * -1000L;
        }
        return getDataItemId(getDataPosition(adapterPosition));
    }

    /**
     * Headers are tested first, so positions below getHeaderCount are never ads. Ads use view type
     * -1, which onCreateViewHolder sends to createAdViewHolder.
     */
    @Override
    public final int getItemViewType(int adapterPosition) {
        int headerCount = getHeaderCount();
        if (headerCount > 0 && adapterPosition < headerCount) {
            return getHeaderViewType();
        } else if (interval != 0 && adapterPosition >= firstAdPosition &&
                (adapterPosition - firstAdPosition) % interval == 0) {
            // view type of a native ad
            return -1;
        }
        return getDataItemViewType(getDataPosition(adapterPosition));
    }

    /**
     * Maps the layout adapter position to the data position.
     */
    public final int getDataPosition(int adapterPosition) {
        return computeDataPosition(
                adapterPosition,
                firstAdPosition,
                interval,
                getHeaderCount()
        );
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                       int adapterPosition) {
        // Dispatch goes by holder class, not by view type.
        if (holder instanceof AdViewHolder) {
            bindAdViewHolder((AdViewHolder) holder, adapterPosition);
        } else if (holder instanceof PlaceholderViewHolder) {
            onBindPlaceholder((PlaceholderViewHolder) holder);
        } else {
            bindDataViewHolder(holder, getDataPosition(adapterPosition));
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                       int position,
                                       @NonNull List<Object> payloads) {
        // An empty payload list means a full bind. An ad holder with payloads is not rebound at
        // all; AdLoadedListener's notifyItemChanged carries no payload, so it always gets the full
        // bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (holder instanceof PlaceholderViewHolder) {
            onBindPlaceholder((PlaceholderViewHolder) holder);
        } else if (!(holder instanceof AdViewHolder)) {
            bindDataViewHolderWithPayloads(holder, getDataPosition(position), payloads);
        }
    }

    public void bindDataViewHolderWithPayloads(@NonNull RecyclerView.ViewHolder holder,
                                               int dataPosition,
                                               List<Object> payloads) {
        // By default, just ignore the payload and treat it like a full rebind
        bindDataViewHolder(holder, dataPosition);
    }

    @Override
    public final int getItemCount() {
        // Ads are counted only for the data after the items placed before the first ad, one per
        // started group of interval - 1 items. For example, 10 items with firstAdPosition 2,
        // interval 5 and no headers leave 8, which gives 8 / 4 = 2 ads and 12 rows. An ad is
        // counted only when at least one item follows it, so the list never ends on an ad.
        int dataCount = getDataCount();
        int actualPosition = getDataCount() - (firstAdPosition - getHeaderCount());
        int adCount;

        if (interval == 0 || actualPosition <= 0) {
            adCount = 0;
        } else {
            int spaceForContentBetweenAds = interval - 1;
            adCount = actualPosition % spaceForContentBetweenAds == 0
                    ? (actualPosition / spaceForContentBetweenAds)
                    : (actualPosition / spaceForContentBetweenAds) + 1;
        }

        return dataCount + adCount + getHeaderCount();
    }

    public void bindAdViewHolder(AdViewHolder adViewHolder,
                                 int position) {
        log.info("onBindAdView, position: " + position + ", class: " + getClass().getSimpleName());

        ViewGroup container = adViewHolder.adContainer;
        AdLayout adLoader = adViewHolder.adLoader;
        // The container is hidden and emptied first, so a recycled holder never keeps the ad of a
        // previous slot.
        container.setVisibility(View.GONE);
        container.removeAllViews();

        String adScene = this.adScene;

        if (adScene == null) {
            return;
        }

        // When the manager declines this scene, the slot stays hidden and nothing is loaded.
        if (AdsManager.getInstance().shouldShowAd(AdType.Native, adScene)) {
            AdsManager.NativeAdPresenter nativeAdPresenter = loadedAds.get(position);

            if (nativeAdPresenter != null) {
                // A loaded presenter that is not ready leaves the slot hidden. Because it stays in
                // loadedAds, no new load is started for it.
                if (nativeAdPresenter.isAdReady()) {
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();

                    log.info("show native, adScene: " + adScene + ", scene: " +
                            adViewHolder.getClass().getSimpleName());

                    // AdHideCallback hides the container again if showing fails.
                    nativeAdPresenter.showAd(
                            container,
                            adLoader.toNativeAdSpec(),
                            adScene,
                            new AdHideCallback(adViewHolder));
                }
            } else {
                // Before any ad has loaded, the AdLayout inflates its own layout into the
                // container. The slot becomes visible only if inflateInto returns true.
                boolean inflated = adLoader.inflateInto(adViewHolder.context, container);

                if (inflated) {
                    container.setVisibility(View.VISIBLE);
                }

                // A load already running for this position is not repeated; its listener rebinds
                // the slot when it finishes.
                if (pendingAds.containsKey(position)) {
                    log.info("mPendingAdItemMap contain position, position: " + position + ", class: " +
                            getClass().getSimpleName());
                    return;
                }

                if (delayLoadAd) {
                    log.info("delay load ad is true, cancel load ad, class: " +
                            getClass().getSimpleName());

                    return;
                }

                log.info("load native, class: " + getClass().getSimpleName());

                // The listener carries this position, so the result is filed under the slot that
                // asked for it. A null presenter is not recorded, so the next bind of this slot
                // tries again.
                AdsManager.NativeAdPresenter adPresenter =
                        AdsManager.getInstance().loadNativeAd(new AdLoadedListener(this, position));

                if (adPresenter != null) {
                    pendingAds.put(position, adPresenter);
                }
            }
        }
    }

    /**
     * Destroys every pending and loaded presenter and empties both maps. A pending load that
     * completes afterwards finds no entry in AdLoadedListener and is dropped.
     */
    public final void clearAds() {
        for (AdsManager.NativeAdPresenter adPresenter : pendingAds.values()) {
            if (adPresenter != null) {
                adPresenter.destroy();
            }
        }
        pendingAds.clear();

        for (AdsManager.NativeAdPresenter adPresenter : loadedAds.values()) {
            if (adPresenter != null) {
                adPresenter.destroy();
            }
        }
        loadedAds.clear();
    }

    /**
     * Positions are collected before clearAds empties the maps. Each slot is then rebound with
     * neither map holding it, so bindAdViewHolder starts a fresh load if the scene may show ads
     * and delayLoadAd is off.
     */
    public final void refreshAds() {
        List<Integer> adPosition = new ArrayList<>(pendingAds.keySet());
        adPosition.addAll(loadedAds.keySet());
        this.clearAds();
        for (Integer position : adPosition) {
            this.notifyItemChanged(position);
        }
    }

    /**
     * Only an actual change has any effect. Turning the delay off rebinds the whole list, so slots
     * skipped while delayed start loading; turning it on needs no rebind.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void setDelayLoadAd(boolean delay) {
        if (this.delayLoadAd != delay) {
            String msg = "delayLoadAd changed: " + delay + ", class: " +
                    getClass().getSimpleName();
            log.info(msg);

            this.delayLoadAd = delay;

            if (!this.delayLoadAd) {
                this.notifyDataSetChanged();
            }
        }
    }
}
