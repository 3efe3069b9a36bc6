package app.download.list;

import android.view.View;

import ads2.AdSize;
import ads2.AdsManager;
import app.ads2.NativeAdLayouts;
import app.util2.AppUtils;

/**
 * Shows the native ad loaded for one ad row of the import list; the row, hidden while loading, is
 * made visible once the ad is in.
 */
public final class NativeAdLoadedListener implements AdsManager.NativeAdLoadedListener {
    public final SelectVideosAdapter adapter;
    public final SelectVideosAdapter.AdViewHolder holder;
    /** The request made for this row; the adapter's adRequest is replaced by later ad rows. */
    public AdsManager.NativeAdPresenter adRequest;

    public NativeAdLoadedListener(SelectVideosAdapter adapter, SelectVideosAdapter.AdViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onNativeAdLoaded() {
        if (adRequest == null) {
            return;
        }
        // Same cut-off as the download lists: over 500 dp of smallest width gets the wider layout.
        AdSize size;
        if (AppUtils.getSmallestScreenWidthDp(holder.itemView.getContext()) > 500) {
            size = NativeAdLayouts.nativeAd5Layout().toNativeAdSpec();
        } else {
            size = NativeAdLayouts.nativeAd3Layout().toNativeAdSpec();
        }
        holder.rootAdContainer.setVisibility(View.VISIBLE);
        adRequest.showAd(holder.adContainer, size, "N_Add_File", null);
    }
}
