/*
 * Runs when a native ad finishes loading. It moves that slot's presenter from the adapter's
 * pendingAds map to loadedAds and then rebinds the slot, so the next bindAdViewHolder shows the
 * ad.
 */
package app.downloadlist;

import ads2.AdsManager;

import java.util.HashMap;

public final class AdLoadedListener implements AdsManager.NativeAdLoadedListener {
    public final NativeAdRecycleViewAdapter adapter;
    public final int position;

    public AdLoadedListener(NativeAdRecycleViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onNativeAdLoaded() {
        NativeAdRecycleViewAdapter adapter = this.adapter;
        HashMap<Integer, AdsManager.NativeAdPresenter> pendingAds = adapter.pendingAds;
        int position = this.position;
        AdsManager.NativeAdPresenter nativeAdPresenter = pendingAds.get(position);

        // No entry is found once clearAds or refreshAds has emptied pendingAds, and a late
        // callback then does nothing.
        if (nativeAdPresenter != null) {
            pendingAds.remove(position);
            adapter.loadedAds.put(position, nativeAdPresenter);
            adapter.notifyItemChanged(position);
        }
    }
}
