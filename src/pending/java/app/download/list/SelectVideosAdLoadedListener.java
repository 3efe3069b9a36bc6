/*
 * Reacts to a native ad finishing loading for an ad row of the video selection list. If the
 * adapter's ad presenter exists and reports ready, it shows the row's outer container. It then
 * shows the ad in the inner container, with a HideAdListener bound to the same holder.
 */
package app.download.list;

import ads2.AdsManager;

public final class SelectVideosAdLoadedListener implements AdsManager.NativeAdLoadedListener {
    public final SelectVideosAdapter owner;
    public final SelectVideosAdapter.AdViewHolder holder;

    public SelectVideosAdLoadedListener(SelectVideosAdapter owner, SelectVideosAdapter.AdViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onNativeAdLoaded() {
        AdsManager.NativeAdPresenter nativeAdView = owner.adRequest;
        if (nativeAdView != null && nativeAdView.isReady()) {
            SelectVideosAdapter.AdViewHolder viewHolder = holder;
            viewHolder.rootAdContainer.setVisibility(0);
            owner.adRequest.showAd(viewHolder.adContainer, owner.adManager.getAdPlacement(), "N_Add_File", new SelectVideosAdapter.HideAdListener(viewHolder));
        }
    }
}
