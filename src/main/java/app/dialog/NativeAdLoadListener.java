/*
 * Fills the exit dialog's ad slot once a native ad has loaded, choosing the ad size that matches
 * the placeholder picked for the same screen class.
 */
package app.dialog;

import ads2.AdSize;
import ads2.AdsManager;
import app.ads2.NativeAdLayouts;

public final class NativeAdLoadListener implements AdsManager.NativeAdLoadedListener {

    public final ExitConfirmDialog dialog;
    public final boolean isLarge;

    public NativeAdLoadListener(ExitConfirmDialog dialog, boolean isLarge) {
        this.dialog = dialog;
        this.isLarge = isLarge;
    }

    @Override
    public void onNativeAdLoaded() {
        // Skips showing when the dialog is detached, not added or being removed, since its
        // container is no longer on screen.
        if (dialog.isDetached() || !dialog.isAdded() || dialog.isRemoving()) {
            return;
        }
        AdSize adSize;
        if (isLarge) {
            adSize = NativeAdLayouts.nativeAd5Layout().toNativeAdSpec();
        } else {
            adSize = NativeAdLayouts.nativeAd1Layout().toNativeAdSpec();
        }
        // Removes the placeholder first; if showing fails, PlaceholderAdCallback adds one back.
        dialog.adContainer.removeAllViews();
        dialog.adLoader.showAd(dialog.adContainer, adSize, "N_AppExitConfirm", new PlaceholderAdCallback(dialog));
    }
}
