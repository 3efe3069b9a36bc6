/*
 * Runs when a native ad requested for one feed position finishes loading, and moves that ad from
 * the adapter's pending map to its loaded map. If adHolders has a holder for that position, the ad
 * is shown in it at once; otherwise the row is marked changed so that it is rebound. Positions
 * with no pending ad are ignored, so a repeated callback for the same position has no effect.
 */
package app.explore.ui;

import ads2.AdsManager;

import java.util.HashMap;

public final class NativeAdLoadListener implements AdsManager.NativeAdLoadedListener {
    public final AbstractNewsAdapter adapter;
    public final int position;
    public final AbstractNewsAdapter.NativeAdHolder holder;

    public NativeAdLoadListener(AbstractNewsAdapter feedAdapter, int adapterPosition, AbstractNewsAdapter.NativeAdHolder holder) {
        this.adapter = feedAdapter;
        this.position = adapterPosition;
        this.holder = holder;
    }

    @Override
    public final void onNativeAdLoaded() {
        AbstractNewsAdapter adapter = this.adapter;
        int adapterPosition = this.position;
        AbstractNewsAdapter.NativeAdHolder nativeAdHolder = this.holder;

        HashMap<Integer, AdsManager.NativeAdPresenter> pendingAds = adapter.pendingAds;
        AdsManager.NativeAdPresenter adPresenter = pendingAds.get(adapterPosition);
        if (adPresenter != null) {
            pendingAds.remove(adapterPosition);
            adapter.loadedAds.put(adapterPosition, adPresenter);

            // The holder is looked up by position at this moment instead of using the one captured
            // at request time, which may have been rebound since.
            AbstractNewsAdapter.NativeAdHolder currentViewHolder = adapter.adHolders.get(adapterPosition);
            if (currentViewHolder != null) {
                currentViewHolder.showNativeAd(adPresenter, adapter.adScene);
            } else {
                adapter.notifyItemChanged(adapterPosition);
            }
            AbstractNewsAdapter.LOG.debug("Ads loaded, show now. Position:" + adapterPosition + ", nativeAdViewHolder:" + currentViewHolder);
        }
    }
}
