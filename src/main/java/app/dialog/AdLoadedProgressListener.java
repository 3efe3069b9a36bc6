/*
 * Reacts to a native ad finishing loading by showing it in a VDProgressDialogFragment's ad
 * container through the fragment's adRequest presenter. The layout spec is picked by isPrimary,
 * the unit id is passed through unchanged, and an AdContainerHideListener hides the container if
 * showing fails.
 */
package app.dialog;

import android.view.ViewGroup;

import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment;

import ads2.AdSize;
import ads2.AdsManager;

import app.ads2.NativeAdLayouts;

public final class AdLoadedProgressListener implements AdsManager.NativeAdLoadedListener {
    public final VDProgressDialogFragment fragment;
    public final boolean isPrimary;
    public final String adUnitId;

    public AdLoadedProgressListener(VDProgressDialogFragment fragment, boolean isPrimary, String adUnitId) {
        this.fragment = fragment;
        this.isPrimary = isPrimary;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void onNativeAdLoaded() {
        VDProgressDialogFragment fragment = this.fragment;

        // Nothing is shown into a detached fragment's container.
        if (!fragment.isDetached()) {
            AdsManager.NativeAdPresenter nativeAdPresenter = fragment.adRequest;
            ViewGroup viewGroup = fragment.adContainer;

            AdSize adSize = null;

            if (isPrimary) {
                adSize = NativeAdLayouts.nativeAd5Layout().toNativeAdSpec();
            } else {
                adSize = NativeAdLayouts.nativeAd1Layout().toNativeAdSpec();
            }

            // The fragment is handed to the failure callback so it can reach the same adContainer
            // that was passed here.
            nativeAdPresenter.showAd(viewGroup, adSize, adUnitId, new AdContainerHideListener(fragment));
        }
    }
}
