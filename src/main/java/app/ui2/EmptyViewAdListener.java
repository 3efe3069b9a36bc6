package app.ui2;

import com.selsarel.common.Constants;
import com.welvelix.common.util.AndroidUtils;

import ads2.AdSize;
import ads2.AdsManager;
import app.ads2.NativeAdLayouts;

/**
 * Shows the native ad loaded for the empty downloaded list in its container: native5 on wide
 * screens, native3 otherwise. Nothing is shown once the fragment is detached.
 */
public final class EmptyViewAdListener implements AdsManager.NativeAdLoadedListener {
    public final DownloadedListFragment fragment;

    public EmptyViewAdListener(DownloadedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNativeAdLoaded() {
        DownloadedListFragment fragment = this.fragment;
        AdsManager.NativeAdPresenter presenter = fragment.emptyViewAd;
        if (fragment.isDetached() || fragment.getContext() == null || presenter == null) {
            return;
        }
        AdSize adSize = AndroidUtils.getCurrentScreenWidthInDp(fragment.requireContext()) > Constants.WIDE_SCREEN_WIDTH_IN_DP
                ? NativeAdLayouts.nativeAd5Layout().toNativeAdSpec()
                : NativeAdLayouts.nativeAd3Layout().toNativeAdSpec();
        presenter.showAd(fragment.emptyViewAdContainer, adSize, "N_DownloadListEmptyView", null);
    }
}
