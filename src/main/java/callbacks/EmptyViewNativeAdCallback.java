package callbacks;

import android.view.ViewGroup;

import com.selsarel.common.Constants;
import com.welvelix.common.util.AndroidUtils;

import ads2.AdSize;
import ads2.AdsManager;
import app.ads2.NativeAdLayouts;
import app.ui2.DownloadingListFragment;

/**
 * Shows the native ad loaded for the empty downloading list in its container (over the
 * placeholder put there before the load): native5 on wide screens, native3 otherwise.
 */
public final class EmptyViewNativeAdCallback implements AdsManager.NativeAdLoadedListener {
    public final DownloadingListFragment fragment;

    public EmptyViewNativeAdCallback(DownloadingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNativeAdLoaded() {
        DownloadingListFragment fragment = this.fragment;
        AdsManager.NativeAdPresenter presenter = fragment.nativeAdRequest;
        if (fragment.isDetached() || fragment.getContext() == null || presenter == null) {
            return;
        }
        ViewGroup container = fragment.emptyViewAdContainer;
        AdSize adSize = AndroidUtils.getCurrentScreenWidthInDp(fragment.requireContext()) > Constants.WIDE_SCREEN_WIDTH_IN_DP
                ? NativeAdLayouts.nativeAd5Layout().toNativeAdSpec()
                : NativeAdLayouts.nativeAd3Layout().toNativeAdSpec();
        presenter.showAd(container, adSize, "N_DownloadListEmptyView", null);
    }
}
