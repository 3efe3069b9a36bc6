/*
 * Once a native ad has loaded, shows it in the empty view of a DownloadedListFragment, choosing
 * the ad layout by the device's smallest screen width.
 */
package app.ui2;

import ads2.AdsManager;
import ads2.AdSize;
import app.ads2.NativeAdLayouts;
import app.util2.AppUtils;

public final class NativeAdLoadedListener implements AdsManager.NativeAdLoadedListener {
    public final DownloadedListFragment fragment;
    public NativeAdLoadedListener(DownloadedListFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public void onNativeAdLoaded() {
        DownloadedListFragment fragment = this.fragment;
        // A detached or no longer added fragment gets no ad.
        if (fragment.isDetached() || !fragment.isAdded()) {
            return;
        }
        AdSize size;
        float dpWidth = AppUtils.getSmallestScreenWidthDp(fragment.requireContext());
        // A smallest width of 600 picks nativeAd5Layout, while 360 and exactly 500 both pick
        // nativeAd3Layout.
        if (dpWidth > 500) {
            // Smallest screen width > 500dp
            size = NativeAdLayouts.nativeAd5Layout().toNativeAdSpec();
        } else {
            // Smallest screen width <= 500dp
            size = NativeAdLayouts.nativeAd3Layout().toNativeAdSpec();
        }
        // The ad is placed under the name "N_DownloadListEmptyView", with null as the last
        // argument.
        fragment.emptyViewAd.showAd(fragment.emptyViewAdContainer, size, "N_DownloadListEmptyView", null);
    }
}
