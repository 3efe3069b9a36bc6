package callbacks;

import android.view.View;
import android.widget.LinearLayout;

import com.selsarel.common.Constants;
import com.welvelix.common.util.AndroidUtils;

import ads2.AdSize;
import ads2.AdsManager;
import app.ads2.NativeAdLayouts;
import app.ui2.DownloadSheetFragment;

/**
 * Shows the loaded native ad of the download-from-app tab in its ads container: the native5
 * layout on wide screens, native3 otherwise; a failed show hides the container.
 */
public final class DownloadFromAppAdCallback implements AdsManager.NativeAdLoadedListener {
    public final DownloadSheetFragment fragment;

    public DownloadFromAppAdCallback(DownloadSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNativeAdLoaded() {
        DownloadSheetFragment fragment = this.fragment;
        AdsManager.NativeAdPresenter presenter = fragment.adLoadTask;
        if (presenter == null || !presenter.isAdReady() || fragment.isDetached() || fragment.getContext() == null) {
            return;
        }
        LinearLayout container = fragment.adsContainer;
        // Old ad views are cleared only when the container was hidden, e.g. after a failed show.
        if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
        }
        AdSize adSize = AndroidUtils.getCurrentScreenWidthInDp(fragment.requireContext()) > Constants.WIDE_SCREEN_WIDTH_IN_DP
                ? NativeAdLayouts.nativeAd5Layout().toNativeAdSpec()
                : NativeAdLayouts.nativeAd3Layout().toNativeAdSpec();
        presenter.showAd(container, adSize, "N_AppTab", new AdsManager.AdShowCallback() {
            @Override
            public void onAdFailedToShow() {
                container.setVisibility(View.GONE);
            }
        });
    }
}
